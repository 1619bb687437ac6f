/*
 * Opens the dialer for a contact's number and makes short initials from a display name.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.model.Contact;

public class ContactUtils {

    public static void callPhone(Contact contact, Context context) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call. NEW_TASK lets a non-Activity context start it.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + contact.phoneNumber));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no app handles the intent, nothing happens. Every exception is ignored.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    public static String getInitials(final String name) {
        if (TextUtils.isEmpty(name)) return "";

        StringBuilder builder = new StringBuilder();
        // Splitting on a single space leaves empty tokens between repeated spaces. Those tokens
        // add no letter but still count toward the limit of three.
        final String[] words = name.split(" ");

        if (words == null || words.length < 1) {
            return "";
        } else {
            int count = 0;

            // At most the first three words are used
            for (String word : words) {
                word = word.trim();

                if (!TextUtils.isEmpty(word))
                    builder.append(word.charAt(0));

                count++;
                // Example: "Red  Blue Green" splits into ["Red", "", "Blue", "Green"] and returns
                // "RB" after three tokens. The letters keep their original case.
                if (count == 3)
                    return builder.toString();
            }
        }
        return builder.toString();
    }
}
