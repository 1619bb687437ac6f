/*
 * Checks the library category titles by id and the in-place sort by title.
 */
package app.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.android.launcher3.ShortcutInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShortcutUtilsTest {

    @Test
    public void categoryTitlesCoverTheLibraryIdsOnly() {
        Context context = RuntimeEnvironment.getApplication();
        // Ids 0 to 10 have titles; 2 and 10 are samples from inside that range.
        assertEquals("Other", ShortcutUtils.getCategoryTitle(0, context));
        assertEquals("Social", ShortcutUtils.getCategoryTitle(2, context));
        assertEquals("Maps", ShortcutUtils.getCategoryTitle(10, context));
        // Ids outside 0 to 10 give the empty string, not null or an exception.
        assertEquals("", ShortcutUtils.getCategoryTitle(11, context));
        assertEquals("", ShortcutUtils.getCategoryTitle(-1, context));
    }

    @Test
    public void sortByTitleIgnoresCaseAndBreaksTiesByCase() {
        ArrayList<ShortcutInfo> apps = new ArrayList<>();
        // "app" and "App" are equal ignoring case, which tests the tie-break. "Zoom" sorts before
        // "maps" by plain string order but after it when case is ignored.
        for (String title : new String[]{"maps", "app", "Zoom", "App", "Apple"}) {
            ShortcutInfo info = new ShortcutInfo();
            info.title = title;
            apps.add(info);
        }
        ShortcutUtils.sortByTitle(apps);
        StringBuilder order = new StringBuilder();
        for (ShortcutInfo info : apps) {
            order.append(info.title).append(' ');
        }
        // The tie goes to "App" first, as 'A' sorts before 'a', and "Apple" follows both as the
        // longer word.
        assertEquals("App app Apple maps Zoom ", order.toString());
    }
}
