/*
 * Holds a single public listener slot that touch-handling code calls when a touch goes down and
 * when it comes up.
 */
package app.touch;

/**
 * Something that tracks a touch and tells touchListener when it starts and ends.
 */
public class TouchTracker {

    public interface TouchStateListener {
        void touchDown();

        void touchUp();
    }

    public TouchStateListener touchListener;
}
