/*
 * When clicked, calls the contact passed at construction through ContactUtils, using the clicked
 * view's context.
 */
package app.executor;

import android.view.View;

import app.common.ContactUtils;
import app.model.Contact;

public class ContactCallListener implements View.OnClickListener
{
	public final Contact contact;

	public ContactCallListener(SearchContactAdapter.ContactHolder holder, Contact contact) {
		this.contact = contact;
	}

	@Override
	public void onClick(View v) {
		ContactUtils.callPhone(contact, v.getContext());
	}
}
