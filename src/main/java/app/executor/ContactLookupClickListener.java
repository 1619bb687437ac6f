/*
 * Handles a tap on a contact by looking up its phone number through the contacts provider's
 * phone-lookup filter and opening the first matching contact's card. When the lookup finds
 * nothing, returns no cursor or throws, the number is dialled through ContactUtils.callPhone
 * instead.
 */
package app.executor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import app.common.ContactUtils;
import app.model.Contact;

import android.content.Intent;

public class ContactLookupClickListener implements View.OnClickListener {

    public final Contact contact;

    /**
     * The holder argument is not stored; only the contact is kept for onClick.
     */
    public ContactLookupClickListener(SearchContactAdapter.ContactHolder holder, Contact contact) {
        this.contact = contact;
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();

        // opens the saved contact for this number, otherwise falls back to calling it
        try {
            String phoneNumber = contact.phoneNumber;
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNumber));
            String[] projection = new String[]{ContactsContract.PhoneLookup._ID};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                // Index 0 is the _ID column, the only column in the projection.
                Long contactId = cursor.getLong(0);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
                        String.valueOf(contactId)));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                cursor.close();
                // When no activity can show the card, nothing happens and no call is placed.
                if (intent.resolveActivity(context.getPackageManager()) != null)
                    context.startActivity(intent);

            } else {
                if (cursor != null) cursor.close();
                ContactUtils.callPhone(contact, context);
            }
        } catch (Exception e) {
            ContactUtils.callPhone(contact, context);
        }
    }
}
