/*
 * Holds one contact's display data and orders contacts for search results by where the shared
 * keyword appears in the name.
 */
package app.model;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * One contact, for the favourites widget and the search results. Search results sort by where
 * the typed keyword starts in the name, earliest first, then by name.
 */
public class Contact implements Comparable<Contact> {
    public String id;
    public String name;
    public String phoneNumber;
    public Bitmap photo;
    public Uri photoUri;
    public String initials;
    public String keyword;

    @Override
    public int compareTo(Contact other) {
        // With keyword "an", "Anna" (index 0) sorts before "Dan" (index 1). A name without the
        // keyword gives -1, so it sorts before every match. Equal indexes fall back to comparing
        // names without regard to case.
        int compare = Integer.compare(keywordIndex(), other.keywordIndex());
        return compare != 0 ? compare : name.compareToIgnoreCase(other.name);
    }

    private int keywordIndex() {
        return name.toLowerCase().indexOf(keyword.toLowerCase());
    }
}
