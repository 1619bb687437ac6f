/*
 * A single-method listener interface for a contact tap.
 */
package app.location;

import app.model.Contact;

/**
 * Receives the favourite that was tapped in ContactAdapter.
 */
public interface Callback {
    void onContactClick(Contact contact);
}
