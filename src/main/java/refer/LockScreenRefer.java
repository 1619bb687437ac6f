/*
 * A singleton ReferApp: the private constructor leaves INSTANCE as the only one, holding the
 * lock-screen icon and title resources.
 */
package refer;

import com.smarttool.ioslauncher.R;

public class LockScreenRefer extends ReferApp {
    public static final LockScreenRefer INSTANCE = new LockScreenRefer();

    private LockScreenRefer() {
        super(R.drawable.ic_refer_lock_screen, R.string.refer_lock_screen);
    }
}
