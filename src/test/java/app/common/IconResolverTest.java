/*
 * Checks that the saved widget order round-trips through storage and that the default order is
 * used when nothing usable is saved.
 */
package app.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IconResolverTest {

    @Test
    public void widgetOrderIsSavedAndLoaded() {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing is saved yet, so the default order comes back.
        assertEquals(Arrays.asList(1, 3, 2, 5, 4), IconResolver.loadWidgetIds(context));

        IconResolver.saveWidgetIds(context, new ArrayList<>(Arrays.asList(5, 1, 6)));
        // The order is kept as saved, not sorted, and 6, which is absent from the default,
        // survives.
        assertEquals(Arrays.asList(5, 1, 6), IconResolver.loadWidgetIds(context));

        // An empty order cannot be kept: the default comes back.
        IconResolver.saveWidgetIds(context, new ArrayList<Integer>());
        assertEquals(Arrays.asList(1, 3, 2, 5, 4), IconResolver.loadWidgetIds(context));
    }
}
