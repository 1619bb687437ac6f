/*
 * Hides an editable widget's delete icon once WidgetAdapter's shrink animation stops, whether it
 * finishes or is cancelled, so the icon is gone rather than left at zero or partial scale.
 */
package app.executor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class HideDeleteIconListener extends AnimatorListenerAdapter {
    public final WidgetAdapter.EditableWidgetViewHolder holder;

    public HideDeleteIconListener(WidgetAdapter.EditableWidgetViewHolder h) {
        this.holder = h;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        holder.deleteIcon.setVisibility(View.GONE);
    }


    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        holder.deleteIcon.setVisibility(View.GONE);
    }
}
