/*
 * Handles taps on the permission button, on API 23 or later only. The launcher activity requests
 * storage permission on the first tap, or whenever a rationale should be shown; otherwise a guide
 * dialog explains the permission. A per-widget boolean keyed by the view's class name records that
 * the first request was made.
 */
package app.cymevik;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.android.launcher3.Launcher;
import com.smarttool.ioslauncher.R;

import app.common.GuideDialogs;
import app.common.IconResolver;
import app.common.StoragePermission;

public class RequestStoragePermissionListener implements View.OnClickListener {

  public final CymeVikView slide;

  public RequestStoragePermissionListener(CymeVikView cymeVikView) {
    slide = cymeVikView;
  }

  @Override
  public void onClick(View view) {
    Activity activity = Launcher.getLauncher(slide.getContext());
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (activity.shouldShowRequestPermissionRationale(StoragePermission.STORAGE_PERMISSION)
          || IconResolver.getWidgetBoolean(slide.getContext(), CymeVikView.class.getName(), true)) {
        activity.requestPermissions(new String[]{StoragePermission.STORAGE_PERMISSION}, 21);
        // Cleared after the first request, so later taps go to the dialog unless Android reports a
        // rationale should be shown.
        IconResolver.setWidgetBoolean(slide.getContext(), CymeVikView.class.getName(), false);
      } else {
        GuideDialogs.showPermissionDialog(slide.getContext(), slide.getResources().getString(R.string.grant_read_storage_permission));
      }
    }
  }
}
