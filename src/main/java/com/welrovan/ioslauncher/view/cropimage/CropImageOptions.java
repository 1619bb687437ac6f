/*
 * Holds every setting for the image cropper as public fields and carries them between components
 * as a Parcelable. The no-argument constructor fills in defaults and converts dp sizes to pixels
 * with the system display metrics. The Parcel constructor rebuilds an instance field by field from
 * what writeToParcel wrote. The two methods form one wire format that walks the fields in the same
 * order, so adding, removing or reordering a field means changing both together. CREATOR is the
 * entry point the platform uses to reach the Parcel constructor.
 */
package com.welrovan.ioslauncher.view.cropimage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import util.RequestSizeHelper;

public class CropImageOptions implements Parcelable {
    public CropImageView.CropShape cropShape;
    public float borderLineThickness;
    public float borderCornerLength;
    public CropImageView.TouchMode touchMode;
    public CropImageView.ScaleType scaleType;
    public boolean showCropOverlay;
    public boolean showProgressBar;
    public boolean autoZoomEnabled;
    public boolean multiTouchEnabled;
    public int maxZoom;
    public float initialCropWindowPaddingRatio;
    public boolean fixAspectRatio;
    public int aspectRatioX;
    public int aspectRatioY;
    public float guidelineThickness;
    public int guidelineColor;
    public float borderCornerThickness;
    public float borderCornerOffset;
    public float borderCornerLengthSmall;
    public int backgroundColor;
    public float shadowThickness;
    public int borderColor;
    public int overlayColor;
    /**
     * Stored in pixels: the default is 42dp converted and then truncated to int, so it is 84 at
     * density 2.0 and 63 at density 1.5.
     */
    public int minCropWindowWidth;
    public int minCropWindowHeight;
    /**
     * Unlike the window minimums, these result limits are plain numbers with no dp conversion: 40
     * for the minimums and 99999 for the maximums.
     */
    public int minCropResultWidth;
    public int minCropResultHeight;
    public int maxCropResultWidth;
    public int maxCropResultHeight;
    public CharSequence activityTitle;
    public int rotationDegrees;
    public Uri customOutputUri;
    public Bitmap.CompressFormat outputCompressFormat;
    public int outputCompressQuality;
    public int requestedWidth;
    public int requestedHeight;
    /**
     * Held as an int value but parceled as a position. It is written through
     * RequestSizeHelper.ordinal and read back by indexing
     * RequestSizeHelper.requestSizeOptionsValues(), so those two helpers must agree on the order.
     */
    public int requestedSizeOptions;
    public boolean noOutputImage;
    /**
     * Null by default; writeParcelable and readParcelable carry a null through the parcel
     * unchanged.
     */
    public Rect initialCropWindowRect;
    public int activityIconColor;
    public boolean flipHorizontally;
    public boolean flipVertically;
    public boolean showIntentChooser;
    public int outputRotation;
    public boolean allowRotation;
    public boolean allowCounterRotation;
    public CharSequence cropButtonTitle;
    public int cropButtonIcon;

    public CropImageOptions() {
        // Uses the system Resources rather than an app Context, so defaults can be built without
        // one, and every dp value below goes through these metrics.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

        cropShape = CropImageView.CropShape.RECTANGLE;
        // applyDimension multiplies dp by the display density, so 3dp becomes 6px at density 2.0
        // and 4.5px at density 1.5.
        borderLineThickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, metrics);
        borderCornerLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, metrics);
        touchMode = CropImageView.TouchMode.ON_TOUCH;
        scaleType = CropImageView.ScaleType.FIT_CENTER;
        showCropOverlay = true;
        showProgressBar = true;
        autoZoomEnabled = true;
        multiTouchEnabled = false;
        maxZoom = 4;
        initialCropWindowPaddingRatio = 0.1f;
        fixAspectRatio = false;
        aspectRatioX = 1;
        aspectRatioY = 1;
        guidelineThickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, metrics);
        // Alpha 170 of 255 gives white at about two-thirds opacity; the border color below uses
        // the same value.
        guidelineColor = Color.argb(170, 255, 255, 255);
        borderCornerThickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, metrics);
        borderCornerOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, metrics);
        borderCornerLengthSmall = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, metrics);
        backgroundColor = 0xFFFFFFFF;
        shadowThickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics);
        borderColor = Color.argb(170, 255, 255, 255);
        // Black at alpha 119, a little under half opacity.
        overlayColor = Color.argb(119, 0, 0, 0);
        // The int cast truncates, so 42dp at density 1.75 is 73.5px and is stored as 73.
        minCropWindowWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, metrics);
        minCropWindowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, metrics);
        minCropResultWidth = 40;
        minCropResultHeight = 40;
        maxCropResultWidth = 99999;
        maxCropResultHeight = 99999;
        activityTitle = "";
        rotationDegrees = 0;
        customOutputUri = Uri.EMPTY;
        outputCompressFormat = Bitmap.CompressFormat.JPEG;
        outputCompressQuality = 90;
        requestedWidth = 0;
        requestedHeight = 0;
        requestedSizeOptions = 1;
        noOutputImage = false;
        initialCropWindowRect = null;
        activityIconColor = 0xFFFFFFFF;
        flipHorizontally = false;
        flipVertically = false;
        showIntentChooser = false;
        outputRotation = 90;
        allowRotation = false;
        allowCounterRotation = false;
        cropButtonTitle = null;
        cropButtonIcon = 0;
    }

    /**
     * Must read exactly what writeToParcel wrote, in the same order. A parcel written with a
     * different field layout misaligns every value after the first difference.
     */
    public CropImageOptions(Parcel in) {
        // Enums travel as ordinals and are rebuilt by indexing values(). An ordinal outside the
        // array throws ArrayIndexOutOfBoundsException, and reordering the enum constants changes
        // which constant comes back.
        cropShape = CropImageView.CropShape.values()[in.readInt()];
        borderLineThickness = in.readFloat();
        borderCornerLength = in.readFloat();
        touchMode = CropImageView.TouchMode.values()[in.readInt()];
        scaleType = CropImageView.ScaleType.values()[in.readInt()];
        // Booleans are single bytes, and any non-zero byte reads as true.
        showCropOverlay = in.readByte() != 0;
        showProgressBar = in.readByte() != 0;
        autoZoomEnabled = in.readByte() != 0;
        multiTouchEnabled = in.readByte() != 0;
        maxZoom = in.readInt();
        initialCropWindowPaddingRatio = in.readFloat();
        fixAspectRatio = in.readByte() != 0;
        aspectRatioX = in.readInt();
        aspectRatioY = in.readInt();
        guidelineThickness = in.readFloat();
        guidelineColor = in.readInt();
        borderCornerThickness = in.readFloat();
        borderCornerOffset = in.readFloat();
        borderCornerLengthSmall = in.readFloat();
        backgroundColor = in.readInt();
        shadowThickness = in.readFloat();
        borderColor = in.readInt();
        overlayColor = in.readInt();
        minCropWindowWidth = in.readInt();
        minCropWindowHeight = in.readInt();
        minCropResultWidth = in.readInt();
        minCropResultHeight = in.readInt();
        maxCropResultWidth = in.readInt();
        maxCropResultHeight = in.readInt();
        // CHAR_SEQUENCE_CREATOR is the reader paired with TextUtils.writeToParcel; it keeps styled
        // spans and restores a null title as null.
        activityTitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        rotationDegrees = in.readInt();
        customOutputUri = in.readParcelable(Uri.class.getClassLoader());
        // The compress format travels by name, so valueOf throws IllegalArgumentException if the
        // string is not a Bitmap.CompressFormat constant.
        outputCompressFormat = Bitmap.CompressFormat.valueOf(in.readString());
        outputCompressQuality = in.readInt();
        requestedWidth = in.readInt();
        requestedHeight = in.readInt();
        requestedSizeOptions = RequestSizeHelper.requestSizeOptionsValues()[in.readInt()];
        noOutputImage = in.readByte() != 0;
        initialCropWindowRect = in.readParcelable(Rect.class.getClassLoader());
        activityIconColor = in.readInt();
        flipHorizontally = in.readByte() != 0;
        flipVertically = in.readByte() != 0;
        showIntentChooser = in.readByte() != 0;
        outputRotation = in.readInt();
        allowRotation = in.readByte() != 0;
        allowCounterRotation = in.readByte() != 0;
        cropButtonTitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        cropButtonIcon = in.readInt();
    }

    /**
     * The platform calls createFromParcel when unparceling and newArray when it needs a typed
     * array of this class.
     */
    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(cropShape.ordinal());
        out.writeFloat(borderLineThickness);
        out.writeFloat(borderCornerLength);
        out.writeInt(touchMode.ordinal());
        out.writeInt(scaleType.ordinal());
        out.writeByte((byte) (showCropOverlay ? 1 : 0));
        out.writeByte((byte) (showProgressBar ? 1 : 0));
        out.writeByte((byte) (autoZoomEnabled ? 1 : 0));
        out.writeByte((byte) (multiTouchEnabled ? 1 : 0));
        out.writeInt(maxZoom);
        out.writeFloat(initialCropWindowPaddingRatio);
        out.writeByte((byte) (fixAspectRatio ? 1 : 0));
        out.writeInt(aspectRatioX);
        out.writeInt(aspectRatioY);
        out.writeFloat(guidelineThickness);
        out.writeInt(guidelineColor);
        out.writeFloat(borderCornerThickness);
        out.writeFloat(borderCornerOffset);
        out.writeFloat(borderCornerLengthSmall);
        out.writeInt(backgroundColor);
        out.writeFloat(shadowThickness);
        out.writeInt(borderColor);
        out.writeInt(overlayColor);
        out.writeInt(minCropWindowWidth);
        out.writeInt(minCropWindowHeight);
        out.writeInt(minCropResultWidth);
        out.writeInt(minCropResultHeight);
        out.writeInt(maxCropResultWidth);
        out.writeInt(maxCropResultHeight);
        // Also handles a null CharSequence, which is what cropButtonTitle holds by default.
        TextUtils.writeToParcel(activityTitle, out, flags);
        out.writeInt(rotationDegrees);
        out.writeParcelable(customOutputUri, flags);
        // Writing name() instead of the ordinal keeps this field independent of the enum's
        // constant order.
        out.writeString(outputCompressFormat.name());
        out.writeInt(outputCompressQuality);
        out.writeInt(requestedWidth);
        out.writeInt(requestedHeight);
        out.writeInt(RequestSizeHelper.ordinal(requestedSizeOptions));
        out.writeInt(noOutputImage ? 1 : 0);
        out.writeParcelable(initialCropWindowRect, flags);
        out.writeInt(activityIconColor);
        out.writeByte((byte) (flipHorizontally ? 1 : 0));
        out.writeByte((byte) (flipVertically ? 1 : 0));
        out.writeByte((byte) (showIntentChooser ? 1 : 0));
        out.writeInt(outputRotation);
        out.writeByte((byte) (allowRotation ? 1 : 0));
        out.writeByte((byte) (allowCounterRotation ? 1 : 0));
        TextUtils.writeToParcel(cropButtonTitle, out, flags);
        out.writeInt(cropButtonIcon);
    }
}
