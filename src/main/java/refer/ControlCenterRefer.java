/*
 * A singleton ReferApp: the private constructor leaves INSTANCE as the only one, holding the
 * control-center icon and title resources.
 */
package refer;

import com.smarttool.ioslauncher.R;

public class ControlCenterRefer extends ReferApp {
    public static final ControlCenterRefer INSTANCE = new ControlCenterRefer();

    private ControlCenterRefer() {
        super(R.drawable.ic_refer_control_center, R.string.refer_control_center);
    }
}
