/*
 * Tests the screen that renames apps and swaps their icons. It lists the home screen's apps, opens
 * an edit dialog for a tapped row, and on OK saves the change, which the home screen shows once it
 * is back. Tests run with the ResolvingLauncherApps and PlainLabels shadows from TestScreens.
 * Icons are compared by their centre pixel, which tells a bundled icon, a solid-colour photo and
 * the app's own icon apart. A photo icon goes through CropImageActivity, which in turn asks for
 * content, and the test hands each activity result back by hand.
 */
package com.welrovan.ioslauncher;

import static com.welrovan.ioslauncher.TestScreens.homeTitlesOnReturn;
import static com.welrovan.ioslauncher.TestScreens.open;
import static com.welrovan.ioslauncher.TestScreens.row;
import static com.welrovan.ioslauncher.widget.WidgetPage.idle;
import static com.welrovan.ioslauncher.widget.WidgetPage.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.graphics.LauncherIcons;
import com.smarttool.ioslauncher.R;
import com.welrovan.ioslauncher.activity.EditAppActivity;
import com.welrovan.ioslauncher.view.cropimage.CropImageActivity;

import app.common.LauncherPrefsStorage;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestScreens.ResolvingLauncherApps.class, TestScreens.PlainLabels.class})
public class EditAppTest {

    // Created through TestScreens.newProcess for each test instance and used for every launch and
    // storage read.
    private final Context context = TestScreens.newProcess();

    @Test
    public void aNewNameIsSavedAndShownOnHomeAfterItsReloadWhileAnEmptyOneKeepsTheAppsOwn() {
        ActivityController<? extends Activity> home = TestScreens.homeWith(context, "Mail", "Maps", "Notes");
        // Waits for three rows, one for each app placed on the home screen.
        EditAppActivity edit = openEditor(3);

        Dialog dialog = editDialog(edit, "Notes");
        EditText title = dialog.findViewById(R.id.title);
        assertEquals("Notes", title.getText().toString());
        title.setText("Diary");
        save(edit, dialog);
        assertFalse(dialog.isShowing());
        RecyclerView list = edit.findViewById(R.id.recyclerView);
        // The renamed row is now child 0: "Diary" sorts ahead of "Mail" and "Maps", while "Notes"
        // had been last.
        assertEquals("Diary", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        dialog = editDialog(edit, "Mail");
        ((EditText) dialog.findViewById(R.id.title)).setText("");
        save(edit, dialog);

        List<String> titles = homeTitlesOnReturn(home);
        assertTrue(titles.toString(), titles.containsAll(List.of("Diary", "Mail", "Maps")));
        assertFalse(titles.toString(), titles.contains("Notes"));
    }

    @Test
    public void aBundledIconReplacesTheAppsAndTheResetsBringBackItsOwnNameAndIcon() {
        ActivityController<? extends Activity> home = TestScreens.homeWith(context, "Mail", "Maps");
        // The app's own icon colour is taken before any edit, for the reset checks below.
        int ownIcon = centre(homeIcon(home, "Maps"));
        EditAppActivity edit = openEditor(2);

        Dialog dialog = editDialog(edit, "Maps");
        EditText title = dialog.findViewById(R.id.title);
        title.setText("Atlas");
        // Reset title puts the app's own name back in the field, replacing the typed "Atlas".
        dialog.findViewById(R.id.reset_title).performClick();
        assertEquals("Maps", title.getText().toString());
        dialog.findViewById(R.id.icon).performClick();
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // The idle lets the icon picker's grid fill before its second cell, a bundled icon, is
        // tapped.
        idle(100);
        grid.getChildAt(1).performClick();
        // The expected colour is rendered from the same bundled drawable through createIconBitmap
        // at scale 1f.
        int bundled = centre(LauncherIcons.createIconBitmap(context.getDrawable(R.drawable.safari_icon), context, 1f));
        // The check that it differs from the own icon ensures the equality checks below can fail.
        assertNotEquals(ownIcon, bundled);
        assertEquals(bundled, centre(dialogIcon(dialog)));
        save(edit, dialog);
        assertEquals(bundled, centre(homeIconOnReturn(home, "Maps")));

        dialog = editDialog(edit, "Maps");
        // Reset icon brings the own icon back, first in the dialog and after saving on the home
        // screen.
        dialog.findViewById(R.id.reset_icon).performClick();
        assertEquals(ownIcon, centre(dialogIcon(dialog)));
        save(edit, dialog);
        assertEquals(ownIcon, centre(homeIconOnReturn(home, "Maps")));
    }

    @Test
    public void aPhotoCroppedToASquareBecomesTheIcon() throws Exception {
        ActivityController<? extends Activity> home = TestScreens.homeWith(context, "Mail", "Maps");
        EditAppActivity edit = openEditor(2);
        Dialog dialog = editDialog(edit, "Mail");
        dialog.findViewById(R.id.icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.my_photo).performClick();

        // The editor starts CropImageActivity for a result, and the crop screen then starts an
        // ACTION_GET_CONTENT pick of its own.
        Intent cropIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        CropImageActivity crop = open(CropImageActivity.class, cropIntent);
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(context.getCacheDir(), "photo.png");
        // The photo is 300 by 200 and filled with one opaque colour, so any crop of it has that
        // centre colour while the result must still come out square.
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(0xFF2060C0, true));
        graphics.fillRect(0, 0, 300, 200);
        ImageIO.write(image, "png", photo);
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        crop.findViewById(R.id.crop).performClick();
        assertTrue(crop.isFinishing());

        // The crop screen's own result code and intent are passed on to the editor.
        shadowOf(edit).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The dialog icon may change after the result is handled, so the test polls for the photo
        // colour.
        settle(() -> centre(dialogIcon(dialog)) == 0xFF2060C0);
        Bitmap icon = dialogIcon(dialog);
        assertEquals(0xFF2060C0, centre(icon));
        assertEquals(icon.getWidth(), icon.getHeight());
        save(edit, dialog);
        assertEquals(0xFF2060C0, centre(homeIconOnReturn(home, "Mail")));
    }

    @Test
    public void theAppTheIntentNamesOpensOnItsOwnAndCancelAndBackChangeNothing() {
        ActivityController<? extends Activity> home = TestScreens.homeWith(context, "Mail", "Maps");
        EditAppActivity edit = open(EditAppActivity.class, new Intent(context, EditAppActivity.class)
                .putExtra("change_name_icon_package_name", "org.example.maps/org.example.maps.Main"));
        settle(() -> edit.editDialog != null);
        Dialog dialog = edit.editDialog;
        EditText title = dialog.findViewById(R.id.title);
        assertEquals("Maps", title.getText().toString());

        title.setText("Atlas");
        // Cancel closes the dialog with the typed name unsaved; back then finishes with no
        // broadcast and home titles unchanged.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        edit.findViewById(R.id.action_back).performClick();
        assertTrue(edit.isFinishing());
        assertTrue(shadowOf(edit.getApplication()).getBroadcastIntents().isEmpty());
        assertTrue(homeTitlesOnReturn(home).containsAll(List.of("Mail", "Maps")));
    }

    @Test
    public void aPackageNameAloneOpensNoDialogAndOkWithNothingChangedSavesNothing() {
        TestScreens.homeWith(context, "Mail", "Maps");
        EditAppActivity edit = open(EditAppActivity.class, new Intent(context, EditAppActivity.class)
                .putExtra("change_name_icon_package_name", "org.example.maps"));
        RecyclerView list = edit.findViewById(R.id.recyclerView);
        settle(() -> list.getChildCount() == 2);
        idle(500);
        assertNull(edit.editDialog);

        Dialog dialog = editDialog(edit, "Mail");
        dialog.findViewById(R.id.ok).performClick();
        idle(500);
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(edit.getApplication()).getBroadcastIntents().isEmpty());
        // OK with nothing changed sends no broadcast and stores no name or icon change.
        assertTrue(LauncherPrefsStorage.loadChangeNameIcon(context).isEmpty());
    }

    @Test
    public void aCancelledPickEndsTheCropStepAndLeavesTheIconAsItWas() {
        TestScreens.homeWith(context, "Mail", "Maps");
        EditAppActivity edit = openEditor(2);
        Dialog dialog = editDialog(edit, "Mail");
        Bitmap before = dialogIcon(dialog);
        dialog.findViewById(R.id.icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.my_photo).performClick();
        Intent cropIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        CropImageActivity crop = open(CropImageActivity.class, cropIntent);

        // A cancelled pick makes the crop screen finish on its own with RESULT_CANCELED.
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        shadowOf(edit).receiveResult(cropIntent, Activity.RESULT_CANCELED, null);
        idle(500);
        // After the cancelled result the dialog icon compares equal to the one taken before.
        assertEquals(before, dialogIcon(dialog));
    }

    @Test
    public void anAppWithNoStoredIconIsListedAndARowWhoseIntentDoesNotParseIsLeftOut() {
        TestScreens.homeWith(context, "Mail", "Maps", "Notes");
        // oddRows alters Mail and Notes; only two rows load, Maps and Notes, so Mail is the row
        // left out.
        TestScreens.oddRows(context, "Mail", "Notes");
        RecyclerView list = openEditor(2).findViewById(R.id.recyclerView);
        assertEquals(2, list.getChildCount());
        assertTrue(TestScreens.hasText(list, "Maps"));
        assertTrue(TestScreens.hasText(list, "Notes"));
    }

    private EditAppActivity openEditor(int apps) {
        EditAppActivity edit = open(EditAppActivity.class, new Intent(context, EditAppActivity.class));
        RecyclerView list = edit.findViewById(R.id.recyclerView);
        // Waits until exactly apps rows are shown, so callers pass the number of apps placed on
        // home.
        settle(() -> list.getChildCount() == apps);
        return edit;
    }

    private static Dialog editDialog(EditAppActivity edit, String app) {
        row(edit.findViewById(R.id.recyclerView), app).performClick();
        // Tapping a row shows the edit dialog; the latest shown dialog is taken as that one.
        return ShadowDialog.getLatestDialog();
    }

    private static void save(EditAppActivity edit, Dialog dialog) {
        dialog.findViewById(R.id.ok).performClick();
        // Waits for the progress HUD to close, then 500 ms more, so the save's follow-up work runs
        // before the checks.
        settle(() -> !edit.progressHud.isShowing());
        idle(500);
    }

    private static Bitmap dialogIcon(Dialog dialog) {
        // Expects the dialog's icon view to hold a BitmapDrawable; any other drawable makes the
        // cast fail.
        return ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.icon)).getDrawable()).getBitmap();
    }

    private static Bitmap homeIconOnReturn(ActivityController<? extends Activity> home, String title) {
        // Called for its side effect of bringing the home screen back, so the icon read next is
        // the reloaded one.
        homeTitlesOnReturn(home);
        return homeIcon(home, title);
    }

    private static Bitmap homeIcon(ActivityController<? extends Activity> home, String title) {
        // The home icon view's tag is a ShortcutInfo, and its iconBitmap is what the home screen
        // draws.
        return ((ShortcutInfo) TestScreens.icon(home.get(), title).getTag()).iconBitmap;
    }

    private static int centre(Bitmap bitmap) {
        // Integer halves pick the middle pixel: a 300 by 200 bitmap gives (150, 100).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
