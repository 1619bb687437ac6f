/*
 * A click handler that passes icon selection to CropImageActivity with a fixed aspect ratio and
 * PNG output.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.welrovan.ioslauncher.activity.EditAppActivity;
import com.welrovan.ioslauncher.view.cropimage.CropImage;
import com.welrovan.ioslauncher.view.cropimage.CropImageActivity;
import com.welrovan.ioslauncher.view.cropimage.CropImageOptions;

/**
 * "My photo" in the icon chooser: closes the chooser and starts the crop step for request 102,
 * whose square result EditAppActivity.onActivityResult turns into the icon.
 */
public class PhotoClickListener implements View.OnClickListener {
    public final EditAppActivity editActivity;
    public final Dialog dialog;

    public PhotoClickListener(EditAppActivity editActivity, Dialog dialog) {
        this.editActivity = editActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The chooser is closed first, so it is not left open behind the crop screen.
        dialog.dismiss();
        CropImageOptions options = new CropImageOptions();
        options.fixAspectRatio = true;
        // PNG keeps transparency in the cropped icon.
        options.outputCompressFormat = Bitmap.CompressFormat.PNG;
        Intent intent = new Intent(editActivity, CropImageActivity.class);
        intent.putExtra(CropImage.CROP_IMAGE_EXTRA_OPTIONS, options);
        // Request code 102 must stay equal to the one EditAppActivity.onActivityResult checks, or
        // the crop result will not be matched there.
        editActivity.startActivityForResult(intent, 102);
    }
}
