/*
 * Chooses the runtime permission for reading images: READ_MEDIA_IMAGES on API 33 and later,
 * READ_EXTERNAL_STORAGE below that. The value is fixed once, when the class initializes.
 */
package app.common;

import android.Manifest;
import android.os.Build;

public class StoragePermission {
    public static final String STORAGE_PERMISSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
            Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
}
