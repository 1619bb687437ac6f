/*
 * Binds contact search results into rows inflated from search_item_contact. onCreateViewHolder
 * inflates a row, and ContactHolder looks up its views once. onBindViewHolder then fills the name,
 * the initial letter and the divider, and gives the row, message and call views new listeners
 * built from the holder and that position's contact. The adapter keeps the caller's list by
 * reference, so getItemCount reads its current size and the caller must notify the adapter after
 * changing it.
 */
package app.executor;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.smarttool.ioslauncher.R;

import java.util.List;

import app.model.Contact;

public class SearchContactAdapter extends RecyclerView.Adapter
{
	/**
	 * Read at every bind and every count. Replacing or editing this list needs a notify call on
	 * the adapter before rows redraw.
	 */
	public List<Contact> contacts;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		ContactHolder contactHolder = (ContactHolder) holder;
		Contact contact = contacts.get(position);
		// The last row hides its divider so the list does not end with a trailing line.
		boolean lastItem = position == contacts.size() - 1;
		contactHolder.nameText.setText(contact.name);
		// click
		contactHolder.itemView.setOnClickListener(new ContactLookupClickListener(contactHolder, contact));
		contactHolder.messView.setOnClickListener(new SmsClickListener(contactHolder, contact));
		contactHolder.callView.setOnClickListener(new ContactCallListener(contactHolder, contact));
		// name
		if(!TextUtils.isEmpty(contact.name))
		{
			// charAt(0) needs a non-empty name. isEmpty skips both null and "".
			char initialChar = contact.name.charAt(0);
			contactHolder.initialText.setText(String.valueOf(initialChar));
		}
		else
			contactHolder.initialText.setText("");
		contactHolder.dividerView.setVisibility(lastItem ? View.GONE : View.VISIBLE);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ContactHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item_contact, parent, false));
	}

	public SearchContactAdapter(List<Contact> contacts)
	{
		this.contacts = contacts;
	}

	@Override
	public int getItemCount()
	{
		return contacts.size();
	}

	/**
	 * Looks up the row views once per inflated item, so binding does no repeated findViewById
	 * calls.
	 */
	public class ContactHolder extends RecyclerView.ViewHolder
	{
		public TextView initialText;
		public TextView nameText;
		public View callView;
		public View messView;
		public View dividerView;

		public ContactHolder(View view)
		{
			super(view);
			initialText = view.findViewById(R.id.btn_text);
			nameText = view.findViewById(R.id.tv_contact_name);
			callView = view.findViewById(R.id.call);
			messView = view.findViewById(R.id.mess);
			dividerView = view.findViewById(R.id.divider);
		}
	}
}
