/*
 * Runs the crop flow: onCreate reads the options, sets up the view and starts an image picker.
 * onActivityResult decodes the picked image at a bounded size into the view. The crop button saves
 * the window's contents to a cache file and returns its uri, while cancel or a failed pick ends
 * the activity with RESULT_CANCELED. The picker starts only when there is no saved state, so a
 * recreated activity does not ask again.
 */
package com.welrovan.ioslauncher.view.cropimage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.smarttool.ioslauncher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.base.BaseActivity;

/**
 * The crop step: lets the user pick an image, crop it in a CropImageView set up from the
 * CropImageOptions extra, and returns the saved crop as a CropImage.ActivityResult under
 * CROP_IMAGE_EXTRA_RESULT.
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches to recognise the picker's reply.
     */
    public static final int PICK_IMAGE_REQUEST = 200;
    /**
     * Larger images are decoded at a power-of-two fraction of their size.
     */
    public static final int MAX_DECODE_SIZE = 2048;

    public CropImageView cropImageView;
    public CropImageOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_activity);
        options = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        if (options == null) {
            // Missing options fall back to defaults, so the view always has options.
            options = new CropImageOptions();
        }
        cropImageView = findViewById(R.id.cropImageView);
        cropImageView.setOptions(options);
        findViewById(R.id.crop).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        if (savedInstanceState == null) {
            try {
                // If no app can handle the picker intent the activity finishes at once without
                // setting a result, which the caller receives as canceled.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE_REQUEST);
            } catch (ActivityNotFoundException e) {
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE_REQUEST) {
            return;
        }
        // A canceled pick, missing data and an image that fails to decode all end the same way.
        Bitmap bitmap = resultCode == RESULT_OK && data != null && data.getData() != null ? decode(data.getData()) : null;
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropImageView.setImageBitmap(bitmap);
    }

    public Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the dimensions without allocating pixels; the stream is
            // reopened for the real decode because the first one has been consumed.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = 1;
            // Doubles the sample size until the longer side fits: for a 5000 x 3000 image, 5000
            // and 2500 exceed 2048, 1250 fits, so it decodes at 1250 x 750.
            while (Math.max(bounds.outWidth, bounds.outHeight) / decode.inSampleSize > MAX_DECODE_SIZE) {
                decode.inSampleSize *= 2;
            }
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, decode);
            }
        } catch (Exception e) {
            // Any failure, such as an unreadable uri, returns null, which onActivityResult treats
            // as a canceled pick.
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop) {
            Bitmap cropped = cropImageView.getCroppedImage();
            // If the crop or the save fails, the activity stays open so the user can try again.
            Uri output = cropped == null ? null : save(cropped);
            if (output != null) {
                setResult(RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(output)));
                finish();
            }
        } else {
            // Any other registered click, which is the cancel button, ends with RESULT_CANCELED.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Writes the crop to a new file in the cache folder, in the options' format and quality.
     */
    public Uri save(Bitmap bitmap) {
        try {
            // Only JPEG is named .jpg; every other format is named .png.
            String suffix = options.outputCompressFormat == Bitmap.CompressFormat.JPEG ? ".jpg" : ".png";
            // createTempFile adds a unique part to the name, so repeated crops do not overwrite
            // each other.
            File file = File.createTempFile("cropped", suffix, getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(options.outputCompressFormat, options.outputCompressQuality, out);
            }
            // A file uri pointing into the app's cache folder.
            return Uri.fromFile(file);
        } catch (Exception e) {
            return null;
        }
    }
}
