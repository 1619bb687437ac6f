/*
 * Reacts to each edit of the search field. When the text differs from the stored query it toggles
 * the delete and mic buttons, submits a SearchTask on the apps adapter's executor, and either
 * hides the extra-options layout and contacts (empty text) or starts a contact lookup on the
 * dialog's contact handler and animates the extra-options layout in on the first character.
 * Contact results are built off the UI thread and posted back to the main looper to update the
 * contacts list and adapter. The text is stored as dialog.query at the end of every call, and the
 * click listeners read it from there.
 */
package app.search;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.welrovan.ioslauncher.fragment.SearchFullScreenDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

import app.common.FadeAnimations;
import app.executor.SearchTask;
import app.model.Contact;

public class SearchTextWatcher implements TextWatcher {

    public final SearchFullScreenDialog dialog;

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(final CharSequence text, int start, int before, int count) {
        // The comparison uses the field's current text, not the callback argument; when it already
        // equals the stored query, all UI work is skipped but the query is still reassigned below.
        String oldQuery = dialog.query;
        if (oldQuery == null || !oldQuery.equals(dialog.searchEdit.getText().toString())) {
            boolean hasText = text.length() > 0;

            if (hasText) {
                // Visibility changes only when the state flips, so typing more characters does not
                // reset the buttons each time.
                if (dialog.deleteButton.getVisibility() != View.VISIBLE) {
                    dialog.deleteButton.setVisibility(View.VISIBLE);
                    dialog.micButton.setVisibility(View.GONE);
                }
            } else {
                if (dialog.deleteButton.getVisibility() == View.VISIBLE) {
                    dialog.deleteButton.setVisibility(View.GONE);
                    dialog.micButton.setVisibility(View.VISIBLE);
                }
            }

            // A search task is submitted on every real change, including to empty text, so
            // clearing the field also refreshes the app results.
            dialog.appsAdapter.executor.submit(new SearchTask(dialog.appsAdapter, text));

            if (text.length() == 0) {
                // Any running animator is cancelled first so two animations never act on the
                // extra-options layout at once; this branch uses the false-flag variant, with a
                // 200 argument.
                if (dialog.animator != null) {
                    dialog.animator.cancel();
                }
                dialog.animator = FadeAnimations.createFadeAnimator(
                        dialog.moreLayout, false, 200, null);
                dialog.animator.start();
                if (dialog.contactParent.getVisibility() == View.VISIBLE) {
                    dialog.contactParent.setVisibility(View.GONE);
                }
            } else {
                // Contact lookup needs both a handler and READ_CONTACTS; without either, the
                // contacts section keeps its previous state.
                if (dialog.contactHandler != null
                        && ContextCompat.checkSelfPermission(dialog.getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    // Dropping queued work means that when "a", "ab", "abc" are typed quickly,
                    // lookups not yet started are discarded and mainly the latest one runs.
                    dialog.contactHandler.removeCallbacksAndMessages(null);
                    // look up at most three contacts matching the query off the UI thread
                    dialog.contactHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            final Context context = dialog.getContext();
                            final String query = text.toString();
                            final List finalResults = new ArrayList();

                            try {
                                // Permission is checked again on the handler thread because it can
                                // change between posting and running.
                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                                        == PackageManager.PERMISSION_GRANTED) {
                                    if (!TextUtils.isEmpty(query)) {
                                        ContentResolver contentResolver = context.getContentResolver();
                                        // The LIKE pattern matches names containing the query
                                        // anywhere; e.g. "an" matches "Dan" and "Anna". Phone rows
                                        // are queried, so a contact with two numbers can give two
                                        // rows.
                                        String[] selectionArgs = new String[]{"%" + query + "%"};

                                        // Ordering comes from Contact's natural ordering; Contact
                                        // must be Comparable or add throws ClassCastException,
                                        // which the outer catch swallows, leaving no results.
                                        PriorityQueue priorityQueue = new PriorityQueue<>();
                                        Cursor cursor = contentResolver.query(
                                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                                new String[]{"data1", "display_name"},
                                                "display_name LIKE ?",
                                                selectionArgs,
                                                null);

                                        if (cursor != null) {
                                            try {
                                                if (cursor.getCount() > 0) {
                                                    while (cursor.moveToNext()) {
                                                        Contact contact = new Contact();

                                                        int displayNameColumn = cursor.getColumnIndex("display_name");
                                                        int numberColumn = cursor.getColumnIndex("data1");

                                                        if (displayNameColumn >= 0) {
                                                            contact.name = cursor.getString(cursor.getColumnIndex("display_name"));
                                                        }
                                                        if (numberColumn >= 0) {
                                                            contact.phoneNumber = cursor.getString(cursor.getColumnIndex("data1"));
                                                        }
                                                        // A row is kept if it has a name or a number; only
                                                        // rows missing both are skipped.
                                                        if (!(TextUtils.isEmpty(contact.name) && TextUtils.isEmpty(contact.phoneNumber))) {
                                                            contact.keyword = query;
                                                            priorityQueue.add(contact);
                                                        }
                                                    }
                                                }
                                            } catch (Throwable throwable) {
                                                // On failure the cursor is closed before rethrowing;
                                                // any close error is attached as suppressed so the
                                                // original exception is not lost.
                                                try {
                                                    cursor.close();
                                                } catch (Throwable addSuppressed) {
                                                    throwable.addSuppressed(addSuppressed);
                                                }
                                                throw throwable;
                                            }
                                        }

                                        // Normal-path close; the failure path already closed the
                                        // cursor and rethrew, so this is not reached twice.
                                        if (cursor != null) {
                                            cursor.close();
                                        }

                                        if (priorityQueue.size() > 0) {
                                            // Polls in priority order until three contacts are
                                            // taken or the queue is empty; e.g. five matches yield
                                            // the first three, two matches yield both.
                                            while (true) {
                                                Contact contact = (Contact) priorityQueue.poll();
                                                if (contact == null) {
                                                    break;
                                                }

                                                finalResults.add(contact);
                                                if (finalResults.size() == 3) {
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }

                            // Views may only be touched on the main thread. This post always
                            // happens, so a failed or empty lookup hides the contacts section
                            // instead of leaving stale entries.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (finalResults.size() > 0) {
                                        if (dialog.contactParent.getVisibility() != View.VISIBLE) {
                                            dialog.contactParent.setVisibility(View.VISIBLE);
                                        }
                                        // Contents are replaced in place, then the adapter is
                                        // notified so it redraws from the shared contacts list.
                                        dialog.contacts.clear();
                                        dialog.contacts.addAll(finalResults);
                                        dialog.contactAdapter.notifyDataSetChanged();
                                    } else if (dialog.contactParent.getVisibility() == View.VISIBLE) {
                                        dialog.contactParent.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    });
                }

                // dialog.query still holds the previous text here, because it is assigned only at
                // the end of this method; a length of 0 therefore means the field just went from
                // empty to one or more characters, and the true-flag animator runs once.
                if (dialog.query.length() == 0) {
                    if (dialog.animator != null) {
                        dialog.animator.cancel();
                    }
                    dialog.animator = FadeAnimations.createFadeAnimator(
                            dialog.moreLayout, true, 200, null);
                    dialog.animator.start();
                }
            }
        }

        // Stored last so the next call compares against this text and the click listeners search
        // with it.
        dialog.query = text.toString();
    }

    public SearchTextWatcher(SearchFullScreenDialog searchFullScreenDialog) {
        this.dialog = searchFullScreenDialog;
    }
}
