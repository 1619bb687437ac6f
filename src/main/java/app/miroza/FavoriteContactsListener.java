/*
 * Implements the Callback interface by passing the clicked contact and the contact widget's
 * context to ContactUtils.callPhone.
 */
package app.miroza;

import app.common.ContactUtils;
import app.location.Callback;
import app.model.Contact;

/**
 * Opens the dialer with a tapped favourite's number.
 */
public class FavoriteContactsListener implements Callback {
    public final ContactWidget widget;
    public FavoriteContactsListener(ContactWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onContactClick(Contact contact) {
        ContactUtils.callPhone(contact, widget.getContext());
    }
}
