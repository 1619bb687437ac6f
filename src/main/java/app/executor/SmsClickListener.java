/*
 * Opens a messaging activity on an sms: URI built from the contact's phone number. If no activity
 * handles it, or the start throws, the tap does nothing.
 */
package app.executor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.model.Contact;

public class SmsClickListener implements View.OnClickListener {

    public final Contact contact;

    public SmsClickListener(SearchContactAdapter.ContactHolder holder, Contact contact) {
        this.contact = contact;
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", contact.phoneNumber, null));
            // NEW_TASK lets the start succeed when the view's context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) != null)
                context.startActivity(intent);
        } catch (Exception e) {

        }
    }
}
