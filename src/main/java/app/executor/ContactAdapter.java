/*
 * Binds Contact objects to favourite tiles and forwards taps to the Callback given at
 * construction. Every view is set on every bind, including the photo when it is null, so a
 * recycled tile keeps nothing from its previous contact.
 */
package app.executor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.smarttool.ioslauncher.R;

import java.util.List;

import app.location.Callback;
import app.model.Contact;

/**
 * Favourite contacts as tiles: the photo, or the initials when there is none, above the name. A
 * tap hands the contact to the callback.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactHolder> {
    public Context context;
    public List<Contact> contacts;
    /**
     * Receives onContactClick with the tapped tile's contact; it must not be null.
     */
    public Callback callback;

    public ContactAdapter(Context context, List<Contact> contacts, Callback callback) {
        this.context = context;
        this.contacts = contacts;
        this.callback = callback;
    }

    @NonNull
    @Override
    public ContactHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContactHolder(LayoutInflater.from(context).inflate(R.layout.item_favorite_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ContactHolder holder, int position) {
        Contact contact = contacts.get(position);
        holder.name.setText(contact.name);
        // A null photo clears the image, and the initials become visible in its place.
        holder.photo.setImageBitmap(contact.photo);
        holder.initials.setText(contact.initials);
        holder.initials.setVisibility(contact.photo == null ? View.VISIBLE : View.GONE);
        // The lambda captures this bind's contact, so a recycled tile reports the contact it shows
        // now.
        holder.itemView.setOnClickListener(v -> callback.onContactClick(contact));
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public static class ContactHolder extends RecyclerView.ViewHolder {
        public ImageView photo;
        public TextView initials, name;

        public ContactHolder(View view) {
            super(view);
            photo = view.findViewById(R.id.contact_photo);
            initials = view.findViewById(R.id.contact_initials);
            name = view.findViewById(R.id.contact_name);
        }
    }
}
