/*
 * On click, builds and shows an untitled dialog with a transparent window for choosing a
 * shortcut's icon. The cancel button goes to ClickActionHandler and the photo button to
 * PhotoClickListener. A three-column RecyclerView lists the activity's iconIds through
 * EditAppIconAdapter, and a pick is reported to IconSelectedCallback with the shortcut and the
 * dialog. The shared iconIds list is filled the first time it is found empty, and later clicks
 * reuse it. Each click creates a new dialog and new listeners.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.ShortcutInfo;
import com.welrovan.ioslauncher.activity.EditAppActivity;
import com.welrovan.ioslauncher.view.CustomGridLayoutManager;
import com.smarttool.ioslauncher.R;

import java.util.Arrays;

public final class IconPickerClickListener implements View.OnClickListener {

    public final EditAppActivity editActivity;
    public final ShortcutInfo shortcut;

    public IconPickerClickListener(EditAppActivity editActivity, ShortcutInfo shortcut) {
        this.editActivity = editActivity;
        this.shortcut = shortcut;
    }

    @Override
    public final void onClick(View view) {
        // The inflater is taken from the activity so the layout picks up the activity's theme.
        LayoutInflater inflater = LayoutInflater.from(editActivity);

        // Inflate the layout for the dialog
        final View pickerLayout = inflater.inflate(R.layout.edit_icon_app_dialog, null);

        // Create the Dialog without background
        final Dialog chooseIconDialog = new Dialog(editActivity);
        chooseIconDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's own shape and background show
        // through.
        chooseIconDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        chooseIconDialog.setContentView(pickerLayout);

        // The cancel handler and the photo handler both hold the dialog so they can close it.
        pickerLayout.findViewById(R.id.cancel).setOnClickListener(new ClickActionHandler(chooseIconDialog));

        pickerLayout.findViewById(R.id.my_photo).setOnClickListener(new PhotoClickListener(editActivity, chooseIconDialog));

        RecyclerView recyclerView = pickerLayout.findViewById(R.id.recyclerView);
        // EditAppIconAdapter is an inner class of EditAppActivity, so it is created through the
        // activity instance. The selection callback carries the shortcut and this dialog, so
        // picking an icon can update that shortcut and close the picker.
        EditAppActivity.EditAppIconAdapter adapter = editActivity.new EditAppIconAdapter(editActivity.iconIds, new IconSelectedCallback(editActivity, shortcut, chooseIconDialog));

        // The listener is hooked to the view tree through the cancel view and receives the whole
        // layout and the RecyclerView. It is called before each draw pass of that tree.
        pickerLayout.findViewById(R.id.cancel).getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(editActivity, pickerLayout, recyclerView));

        recyclerView.setAdapter(adapter);
        // Three columns means, for example, nine icons fill three rows.
        recyclerView.setLayoutManager(new CustomGridLayoutManager(editActivity, 3));

        // Only an empty list is filled, so the first open fills it and later opens keep what is
        // already there. lockedItems are added first, so they come before the built-in drawables
        // in the grid.
        if (editActivity.iconIds.isEmpty()) {
            editActivity.iconIds.addAll(editActivity.lockedItems);
            // The order of these drawable ids is the order the icons take in the grid, after the
            // locked items.
            Integer[] iconsList = {
                    R.drawable.health_icon,
                    R.drawable.safari_icon,
                    R.drawable.calculator_icon,
                    R.drawable.music_icon,
                    R.drawable.google_maps_icon,
                    R.drawable.ic_tips,
                    R.drawable.ic_radio,
                    R.drawable.notes_icon,
                    R.drawable.voice_memos_icon,
                    R.drawable.store_icon,
                    R.drawable.keep_icon,
                    R.drawable.game_icon,
                    R.drawable.translate_icon,
                    R.drawable.google_icon,
                    R.drawable.chrome_icon,
                    R.drawable.google_photos_icon,
                    R.drawable.youtube_icon,

                    R.drawable.facebook_icon,
                    R.drawable.whatsapp_icon,
                    R.drawable.instagram_icon,
                    R.drawable.twitter_icon,
                    R.drawable.snapchat_icon,
                    R.drawable.dropbox_icon,
                    R.drawable.line_icon,
                    R.drawable.viber_icon,
                    R.drawable.flipboard_icon,
                    R.drawable.spotify_icon,
                    R.drawable.uber_icon,
                    R.drawable.ic_facetime,
                    R.drawable.ic_podcasts,
                    R.drawable.ic_messenger,
                    R.drawable.ic_netflix,
                    R.drawable.ic_home,
                    R.drawable.ic_discord,
                    R.drawable.ic_deezer,
                    R.drawable.ic_pinterest,
                    R.drawable.ic_tik_tok,
                    R.drawable.ic_shazam,
                    R.drawable.ic_stocks,
                    R.drawable.ic_book,
                    R.drawable.ic_telegram,
                    R.drawable.gmail_icon,
                    R.drawable.ic_google_video,
                    R.drawable.ic_google_talk,
                    R.drawable.ic_google_play_music,
                    R.drawable.contact_icon,
                    R.drawable.settings_icon,
                    R.drawable.photos_icon,
                    R.drawable.safari_icon,
                    R.drawable.ic_files,
                    R.drawable.ic_videos,
                    R.drawable.camera_icon,
                    R.drawable.clock_icon,
                    R.drawable.calendar_icon,
                    R.drawable.compass_icon,
                    R.drawable.ic_weather,
                    R.drawable.email_icon,
                    R.drawable.call_icon,
                    R.drawable.message_icon
            };
            editActivity.iconIds.addAll(Arrays.asList(iconsList));
        }

        // The dialog is shown last, once every view listener and the adapter have been attached.
        chooseIconDialog.show();
    }
}
