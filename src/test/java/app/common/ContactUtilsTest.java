/*
 * Checks how getInitials builds initials from a display name.
 */
package app.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactUtilsTest {

    @Test
    public void initialsTakeTheFirstLetterOfAtMostThreeWords() {
        assertEquals("JD", ContactUtils.getInitials("John Doe"));
        // The double space does not add an empty word, so the result is still two letters.
        assertEquals("AL", ContactUtils.getInitials("Ann  Lee"));
        // "Dan" is the fourth word and is dropped.
        assertEquals("ABC", ContactUtils.getInitials("Ann Bob Cid Dan"));
    }

    @Test
    public void aMissingOrBlankNameHasNoInitials() {
        // Null, empty and blank names all give the empty string, never null.
        assertEquals("", ContactUtils.getInitials(null));
        assertEquals("", ContactUtils.getInitials(""));
        assertEquals("", ContactUtils.getInitials("   "));
    }
}
