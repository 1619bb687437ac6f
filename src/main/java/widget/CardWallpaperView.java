/*
 * Inflates its layout into itself, keeps the spinner and recolours the card's view on request; the
 * spinner hides itself on attachment unless autoStart is set.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.smarttool.ioslauncher.R;

/**
 * The wallpaper grid's card tile (the slot shown while ads are on): a coloured card with a loading
 * spinner.
 */
public class CardWallpaperView extends FrameLayout {
    public LoadingView loadingView;

    public CardWallpaperView(Context context) {
        super(context);
        // attachToRoot true makes the layout's views children of this FrameLayout, so the
        // findViewById calls here find them.
        LayoutInflater.from(context).inflate(R.layout.card_wallpaper_view, this, true);
        loadingView = findViewById(R.id.loadingView);
    }

    public void setColor(int color) {
        // Looks the card view up again on each call rather than keeping a reference to it.
        findViewById(R.id.cardView).setBackgroundColor(color);
    }

    /**
     * Spins from its attachment on when autoStart is set, until stop().
     */
    public static class LoadingView extends ProgressBar {
        public boolean autoStart = true;

        public LoadingView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            // autoStart is read only here, so it must be set before the view is attached; stop()
            // hides the bar with GONE, so it also gives up its space.
            if (!autoStart) stop();
        }

        public void stop() {
            setVisibility(GONE);
        }
    }
}
