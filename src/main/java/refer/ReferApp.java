/*
 * Holds only resource ids, which ReferAppDialog resolves into the dialog's icon and title.
 */
package refer;

/**
 * A sister app that the settings screen recommends: its icon and name.
 */
public class ReferApp {
    public final int iconRes;
    public final int titleRes;

    public ReferApp(int iconRes, int titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }
}
