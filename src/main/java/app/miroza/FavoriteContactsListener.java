package app.miroza;

import app.location.Callback;

/**
 * Holds the contact widget for a Callback; declares no methods of its own.
 */
public class FavoriteContactsListener implements Callback {
    public final ContactWidget widget;
    public FavoriteContactsListener(ContactWidget widget) {
        this.widget = widget;
    }
}
