/*
 * Shows up to four starred contacts that have a phone number in a four-column grid, or a
 * permission message and request button when contact access is missing. Loads run on a private
 * HandlerThread created on each attach to the window. Results are posted back to the main thread,
 * which alone changes the contacts list bound to the adapter. The worker sets loaded and
 * lastLoadTime, which make loadContacts do nothing until three hours pass or a
 * FORCE_LOAD_EVENT_CONTACT event clears the flag. String events arrive through EventBus while the
 * view is attached.
 */
package app.miroza;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ContactUtils;
import app.executor.ContactAdapter;
import com.welrovan.ioslauncher.view.CustomGridLayoutManager;
import com.smarttool.ioslauncher.R;

import app.model.Contact;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactWidget extends RelativeLayout {
    public RecyclerView recyclerView;
    public TextView permissionError;
    public TextView dontHaveAnyFavoritesContact;
    public TextView requestPermissionButton;
    public ContactAdapter adapter;
    public List<Contact> contacts = new ArrayList<>();
    /**
     * Set by the worker after a complete scan and read on the main thread; while true,
     * loadContacts posts nothing.
     */
    public boolean loaded = false;
    public HandlerThread workerThread;
    /**
     * Null until the first attach, so loadContacts returns early before then; each attach replaces
     * it with a handler on the new worker's looper.
     */
    public Handler handler;
    public long lastLoadTime;
    /**
     * Inflates the layout, binds the views and gives the adapter the same contacts list object
     * that later loads refill in place; the permission views are set here, but no load starts
     * until the view is attached.
     */
    public ContactWidget(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.favorites_contact_widget_layout, this, true);
        recyclerView = findViewById(R.id.rcv_contact);
        permissionError = findViewById(R.id.storage_error);
        dontHaveAnyFavoritesContact = findViewById(R.id.dont_have_contact);
        requestPermissionButton = findViewById(R.id.button_request_storage_permission);
        requestPermissionButton.setOnClickListener(new ContactPermissionClickListener(this));

        adapter = new ContactAdapter(getContext(), contacts, new FavoriteContactsListener(this));

        recyclerView.setLayoutManager(new CustomGridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(adapter);
        refreshPermissionState();
    }

    /**
     * Switches between the contact grid and the permission message with its request button, based
     * on READ_CONTACTS. Below API 23 a missing permission leaves all three views as they were, so
     * the button only appears where permissions are requested at runtime.
     */
    public final void refreshPermissionState() {
        boolean permissionGranted = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        if (permissionGranted) {
            permissionError.setVisibility(GONE);
            requestPermissionButton.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
        } else {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permissionError.setVisibility(VISIBLE);
                requestPermissionButton.setVisibility(VISIBLE);
                recyclerView.setVisibility(GONE);
            }
        }
    }

    /**
     * The staleness check runs first, so an old load is invalidated even when the call then
     * returns for missing permission, no worker handler or an already loaded list.
     */
    public void loadContacts() {
        // lastLoadTime starts at 0, so before any load the difference is the whole current epoch
        // time and passes the check; 180 * 60 * 1000 is 10,800,000 ms.
        long sinceLastLoad = System.currentTimeMillis() - lastLoadTime;
        // Allow a reload once three hours have passed since the last one
        if (sinceLastLoad >= 180 * 60 * 1000) {
            loaded = false;
        }
        boolean permissionGranted = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        if (!permissionGranted) {
            return;
        }
        if (handler == null) {
            return;
        }
        if (loaded) {
            return;
        }
        // Drops any scan still queued, so repeated calls leave at most one pending on the worker;
        // a scan already running is not stopped.
        handler.removeCallbacksAndMessages(null);
        // The worker compares with a copy taken here, as the main thread alone changes the list.
        final List<Contact> shown = new ArrayList<>(contacts);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                List<Contact> contactList = new ArrayList<>();
                if (context != null) {
                    Cursor cur = null;
                    try {
                        ContentResolver cr = context.getContentResolver();
                        // Checked again here because the permission may change between posting and
                        // running.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                            cr = context.getContentResolver();
                            // Selects contacts whose STARRED column equals 1 with the provider's
                            // default sort order, which decides which four survive the cut below.
                            cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, ContactsContract.Contacts.STARRED + "=?", new String[]{"1"}, null);

                            if (cur != null && cur.getCount() > 0) {
                                while (cur.moveToNext()) {
                                    String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                                    // Contacts without a phone number are skipped, and so are
                                    // those whose phone query returns no row; only the first phone
                                    // row's number is kept.
                                    if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                                        Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);

                                        // The photo is decoded at full size on this worker thread;
                                        // a null stream leaves photo null, while the photo URI is
                                        // set on the contact either way.
                                        InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
                                                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(id)));
                                        Uri photoURI = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(id)),
                                                ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

                                        Bitmap photo = null;
                                        if (inputStream != null) {
                                            photo = BitmapFactory.decodeStream(inputStream);
                                            inputStream.close();
                                        }

                                        if (pCur.moveToNext()) {
                                            Contact contact = new Contact();
                                            contact.id = id;
                                            contact.name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                                            contact.phoneNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                            contact.photo = photo;
                                            contact.photoUri = photoURI;
                                            contact.initials = ContactUtils.getInitials(contact.name);
                                            contactList.add(contact);
                                        }
                                        pCur.close();
                                    }
                                }
                            }
                        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            cr = context.getContentResolver();

                            cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                                                null, ContactsContract.Contacts.STARRED +"=?",
                                                new String[]{"1"}, null);

                            if (cur != null && cur.getCount() > 0) {
                                while (cur.moveToNext()) {
                                    String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                                    if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                                        Cursor pCur = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                                null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                                new String[]{id}, null);

                                        InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
                                                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(id)));
                                        Uri photoURI = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(id)),
                                                ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

                                        Bitmap photo = null;
                                        if (inputStream != null) {
                                            photo = BitmapFactory.decodeStream(inputStream);
                                            inputStream.close();
                                        }

                                        if (pCur.moveToNext()) {
                                            Contact contact = new Contact();
                                            contact.id = id;
                                            contact.name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                                            contact.phoneNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                            contact.photo = photo;
                                            contact.photoUri = photoURI;
                                            contact.initials = ContactUtils.getInitials(contact.name);
                                            contactList.add(contact);
                                        }
                                        pCur.close();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failed scan keeps the shown list and leaves loaded unset, so the next
                        // request loads again.
                        e.printStackTrace();
                        return;
                    } finally {
                        if (cur != null) {
                            cur.close();
                        }
                    }
                }

                // Keeps the first four in cursor order: for six matches, entries 0 to 3 remain.
                // The sublist is a view backed by contactList, which nothing else holds.
                if (contactList.size() > 4) {
                    contactList = contactList.subList(0, 4);
                }
                // Set even when the list is empty, so no retry happens until three hours pass or a
                // force-load event arrives.
                loaded = true;
                lastLoadTime = System.currentTimeMillis();
                // A change is a size difference or a new contact with no entry matching its id,
                // phone and name; a new photo alone does not count. An empty list always counts, so
                // the empty hint shows after every load that found no starred contact.
                boolean changed = contactList.isEmpty();
                // Example: shown [A, B] and new [A, C] have equal size, but C finds no match, so
                // changed becomes true; a new [A, B] with the same ids, phones and names leaves
                // changed false and nothing is posted.
                if (contactList.size() != shown.size()) {
                    changed = true;
                }
                for (Contact contact : contactList) {
                    boolean matched = false;
                    for (Contact shownContact : shown) {
                        matched = shownContact.id.equals(contact.id)
                                && shownContact.phoneNumber.equals(contact.phoneNumber)
                                && shownContact.name.equals(contact.name);
                        if (matched)
                            break;
                    }
                    changed = changed || !matched;
                    if (changed)
                        break;
                }
                if (changed) {
                    // contactList is reassigned above and so cannot be captured by the anonymous
                    // class; this local holds the final list of this scan.
                    List<Contact> snapshot = contactList;
                    // Posted through the view itself, so the list swap and adapter notification
                    // run on the main thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Old entries are copied aside before the list is refilled in place,
                            // so their bitmaps are recycled only after the adapter has been
                            // notified and the list no longer holds them.
                            List<Contact> temp = new ArrayList<>();
                            temp.addAll(contacts);
                            contacts.clear();
                            contacts.addAll(snapshot);
                            adapter.notifyDataSetChanged();
                            dontHaveAnyFavoritesContact.setVisibility(contacts.isEmpty() ? VISIBLE : GONE);
                            for (Contact oldValue : temp) {
                                if (oldValue.photo != null) {
                                    oldValue.photo.recycle();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        if (workerThread != null && workerThread.isAlive())
            workerThread.quitSafely();
        workerThread = new HandlerThread("LOAD_EVENT_CONTACT");
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
        loadContacts();
    }

    @Override
    public void onDetachedFromWindow() {
        // Unregisters from EventBus and lets the worker quit after finishing messages already due;
        // delayed ones are discarded.
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        if (workerThread != null && workerThread.isAlive())
            workerThread.quitSafely();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if (event == null) {
            return;
        }
        switch (event) {
            case "INIT_CONTACT":
                refreshPermissionState();
                break;
            case "FORCE_LOAD_EVENT_CONTACT":
                refreshPermissionState();
                loaded = false;
                break;
            default:
                return;
        }
        loadContacts();
    }

}
