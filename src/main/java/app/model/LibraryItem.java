/*
 * Holds one App Library folder as a type code, a title and a list of its shortcuts, which starts
 * out empty.
 */
package app.model;

import com.android.launcher3.ShortcutInfo;

import java.util.ArrayList;

/**
 * One App Library folder: a category title and its apps. Type 1 is an ad slot.
 */
public class LibraryItem {
    public int type;
    public CharSequence title;
    public ArrayList<ShortcutInfo> shortcuts = new ArrayList<>();
}
