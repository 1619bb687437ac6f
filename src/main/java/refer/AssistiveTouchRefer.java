/*
 * A singleton ReferApp: the private constructor leaves INSTANCE as the only one, holding the
 * assistive-touch icon and title resources.
 */
package refer;

import com.smarttool.ioslauncher.R;

public class AssistiveTouchRefer extends ReferApp {
    public static final AssistiveTouchRefer INSTANCE = new AssistiveTouchRefer();

    private AssistiveTouchRefer() {
        super(R.drawable.ic_refer_assistive_touch, R.string.refer_assistive_touch);
    }
}
