/*
 * Names the extra keys the crop step uses and defines the result it returns, a CropResult carrying
 * one uri that can be written to and read back from a Parcel.
 */
package com.welrovan.ioslauncher.view.cropimage;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The crop step's intent extras and its result.
 */
public class CropImage {
    /**
     * Key under which callers pass a CropImageOptions to CropImageActivity.
     */
    public static final String CROP_IMAGE_EXTRA_OPTIONS = "CROP_IMAGE_EXTRA_OPTIONS";
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    /**
     * Returned under CROP_IMAGE_EXTRA_RESULT: the uri of the cropped image file.
     */
    public static class ActivityResult extends CropImageView.CropResult implements Parcelable {

        public ActivityResult(Uri uri) {
            super(uri);
        }

        /**
         * Reads exactly what writeToParcel writes, the single uri, in the same order.
         */
        public ActivityResult(Parcel in) {
            super(in.readParcelable(Uri.class.getClassLoader()));
        }

        /**
         * Lets the result travel as an intent extra and be rebuilt by getParcelableExtra.
         */
        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult(in);
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The uri is the whole parcelled state, which the Parcel constructor reads back.
            out.writeParcelable(uri, flags);
        }
    }
}
