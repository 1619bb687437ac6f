/*
 * Handles the agree button on the setup permission page. On Android 6.0 and later it collects
 * whichever of five runtime permissions are not yet granted and asks for all of them in one system
 * request. It then moves the setup activity on to its intro flow. The request does not block, so
 * the intro flow starts without waiting for the user's answers.
 */
package app.launcher.actions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.common.StoragePermission;

public class AgreePermissionListener implements View.OnClickListener {
    public final SetupActivity setupActivity;

    public AgreePermissionListener(SetupActivity setupActivity){
        this.setupActivity = setupActivity;
    }

    @Override
    public void onClick(View view) {
        Activity activity = setupActivity;
        // Runtime checks and requests exist only from API 23 (M); on older releases the request
        // step is skipped entirely.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<>();
            if(ContextCompat.checkSelfPermission(activity, StoragePermission.STORAGE_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(StoragePermission.STORAGE_PERMISSION);
            }
            if(ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if(ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if(ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.READ_CONTACTS);
            }
            if(ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.READ_CALENDAR);
            }
            // Only ungranted permissions go into the request, so no dialog appears when all five
            // are already granted; the result arrives with request code 1.
            if(permissionsNeeded.size() > 0) {
                activity.requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 1);
            }
        }
        // Runs on every click and on every API level, straight after the request is issued rather
        // than after it is answered.
        setupActivity.showIntroFlow();
    }
}
