/*
 * ItemTouchHelper calls getMovementFlags when a drag may start and onMove each time the dragged
 * item passes another. Both read the fragment's widgetItems and adapter, and onMove edits the list
 * and tells the adapter in step. Swipes are never enabled.
 */
package listeners;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.ioslauncher.widget.FragmentWidget;

/**
 * In edit mode, a long press drags a widget to a new place in the list. The edit button (60) and
 * the ad and promotion slots (62, 63) neither move nor are moved over.
 */
public class WidgetItemTouchCallback extends ItemTouchHelper.Callback {
    public final FragmentWidget fragment;

    public WidgetItemTouchCallback(FragmentWidget fragment) {
        this.fragment = fragment;
    }

    private boolean isMovable(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        // getAdapterPosition is -1 while the item's position is pending, and that case counts as
        // fixed.
        if (position < 0 || position >= fragment.widgetItems.size()) return false;
        int type = fragment.widgetItems.get(position).type;
        return type != 60 && type != 62 && type != 63;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder) {
        if (!fragment.adapter.editMode || !isMovable(holder)) return 0;
        // Four drag directions because the grid has two columns; the swipe flags are 0, so
        // onSwiped is never called.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
        if (!isMovable(to)) return false;
        int fromPosition = from.getAdapterPosition(), toPosition = to.getAdapterPosition();
        // Remove then insert shifts the items in between: moving from 1 to 3 in [A, B, C, D] gives
        // [A, C, D, B], the same move that notifyItemMoved reports.
        fragment.widgetItems.add(toPosition, fragment.widgetItems.remove(fromPosition));
        fragment.adapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
    }
}
