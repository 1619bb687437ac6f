/*
 * Shows a photo slideshow inside a launcher widget: a random photo from the device's media store
 * with its year, month and day beneath it, or a storage error and a request button when read
 * permission is missing. Attaching starts a background HandlerThread, and refreshPhotos posts
 * LoadPhotosTask to it when no photos are queued; that task fills photoEntries off the UI thread
 * and posts showNextPhoto back to it. showNextPhoto removes one entry per call and re-posts itself
 * on mainHandler every thirty minutes until the list is empty. A "load_event_photos" string on
 * EventBus triggers refreshPhotos, and detaching quits the thread, drops pending slides and
 * unregisters from the bus.
 */
package app.cymevik;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.smarttool.ioslauncher.R;

import app.common.StoragePermission;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CymeVikView extends RelativeLayout {
  public TextView storageErrorText;
  public ImageView imageView;
  public TextView permissionButton;
  public Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Photos not shown yet; showNextPhoto removes each one it shows, and refreshPhotos reloads only
   * once this list is empty.
   */
  public ArrayList<PhotoEntry> photoEntries = new ArrayList<>();
  /**
   * Null until the first attach, so refreshPhotos called before then loads nothing.
   */
  public Handler loadHandler;
  public HandlerThread loadThread;

  public CymeVikView(Context context) {
    super(context);
    View root = LayoutInflater.from(getContext()).inflate(R.layout.view_photo_slide, this, true);
    final View content = root.findViewById(R.id.content);
    imageView = findViewById(R.id.image_view);
    content.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.extensition_widget_height);
    setOnClickListener(new OpenGalleryClickListener(this));
    storageErrorText = findViewById(R.id.storage_error);
    permissionButton = findViewById(R.id.button_request_storage_permission);
    permissionButton.setOnClickListener(new RequestStoragePermissionListener(this));
  }

  /**
   * Picks a uniformly random index and removes that entry, so no photo repeats before a reload.
   * With three entries the index is 0 to 2, two stay queued and the next call is posted 1,800,000
   * ms later. The last entry is shown with nothing further posted. Any exception is dropped and
   * leaves the current image.
   */
  public static void showNextPhoto(CymeVikView slide) {
    try {
      if (slide.photoEntries.size() > 0) {
        int index = new Random().nextInt(slide.photoEntries.size());
        PhotoEntry entry = slide.photoEntries.remove(index);
        RequestManager glideRequest = Glide.with(slide.getContext());
        // The image is cached on disk but kept out of Glide's memory cache.
        glideRequest.load(entry.path).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)).into(slide.imageView);
        if (slide.photoEntries.size() > 0) {
          slide.mainHandler.postDelayed(new ShowNextPhotoTask(slide), 30 * 60 * 1000);
        }
        slide.setDate(entry.lastModified);
      }
    } catch (Exception e) {
      // ignore
    }
  }

  /**
   * With permission, shows the image and queues a load only when the loader exists and nothing is
   * queued; clearing the loader's queue first drops any load still waiting there. Without
   * permission on API 23 or later it shows the error and button and blanks the date; on older APIs
   * the views stay as they are.
   */
  public final void refreshPhotos() {
    if (ContextCompat.checkSelfPermission(getContext(), StoragePermission.STORAGE_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
      storageErrorText.setVisibility(GONE);
      permissionButton.setVisibility(GONE);
      imageView.setVisibility(VISIBLE);
      if (ContextCompat.checkSelfPermission(getContext(), StoragePermission.STORAGE_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
        if (loadHandler != null && photoEntries.size() < 1) {
          loadHandler.removeCallbacksAndMessages(null);
          loadHandler.post(new LoadPhotosTask(this));
        }
      }
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      storageErrorText.setVisibility(VISIBLE);
      permissionButton.setVisibility(VISIBLE);
      imageView.setVisibility(GONE);
      setDate(0);
    }
  }

  /**
   * Gives LoadPhotosTask access to the private media query.
   */
  public static ArrayList loadPhotoEntries(CymeVikView slide) {
    return slide.queryPhotoEntries();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Quits a thread left from an earlier attach before a new one replaces it.
    if (loadThread != null && loadThread.isAlive()) {
      loadThread.quitSafely();
    }
    loadThread = new HandlerThread("LOAD_EVENT_PHOTOS");
    loadThread.start();
    // Must exist before refreshPhotos runs, because refreshPhotos posts the load to it.
    loadHandler = new Handler(loadThread.getLooper());
    refreshPhotos();
    // A slideshow stopped at detach with photos left goes on after the usual thirty minutes.
    if (photoEntries.size() > 0) {
      mainHandler.postDelayed(new ShowNextPhotoTask(this), 30 * 60 * 1000);
    }
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (loadThread != null && loadThread.isAlive()) {
      loadThread.quitSafely();
    }
    // Cancels every pending ShowNextPhotoTask; queued entries stay for the next attach.
    mainHandler.removeCallbacksAndMessages(null);
    EventBus.getDefault().unregister(this);
  }

  /**
   * Delivered on the main thread; strings other than "load_event_photos" are ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(String event) {
    if (event == null) {
      return;
    }
    if (event.equals("load_event_photos")) {
      refreshPhotos();
    }
  }

  /**
   * Returns the package of the first activity that answers an image ACTION_PICK, or null when none
   * does.
   */
  private String getDefaultGallery() {
    Intent intent = new Intent(Intent.ACTION_PICK);
    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    List<ResolveInfo> infos = getContext().getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
    if (infos.size() > 0) {
      try {
        ResolveInfo info = infos.get(0);
        return info.activityInfo.packageName;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Runs on the load thread. Reads each image row's DATA column as a file path and keeps only
   * files that exist, each stamped with the file's last-modified time. A null cursor or a query
   * with no rows gives an empty list.
   */
  private ArrayList queryPhotoEntries() {
    ArrayList items = new ArrayList<>();
    String orderBy = MediaStore.Images.Media.DATE_ADDED;
    String[] proj = {
        MediaStore.Images.Media.DISPLAY_NAME,
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.DATE_ADDED
    };
    ContentResolver cr = getContext().getContentResolver();
    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    Cursor cursor = cr.query(uri, proj, null,
        null, orderBy);
    if (cursor != null && cursor.moveToFirst()) {
      do {
        String path = cursor.getString(cursor.getColumnIndex(proj[1]));
        // A row without a path has no file either, so it is skipped like a missing one.
        if (path == null) continue;
        File file = new File(path);
        if (file.exists()) {
          items.add(new PhotoEntry(path, file.lastModified()));
        }
      } while (cursor.moveToNext());
      cursor.close();
    } else if (cursor != null) {
      cursor.close();
    }
    return items;
  }

  /**
   * Takes epoch milliseconds. A positive value fills a four-digit year plus the month name with a
   * two-digit day, in the default locale; zero or a negative value blanks both.
   */
  private void setDate(long date) {
    TextView textYear = this.findViewById(R.id.text_year);
    if (date > 0) {
      SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
      textYear.setText(yearFormat.format(new Date(date)));
      SimpleDateFormat monthDayFormat = new SimpleDateFormat("MMMM dd", Locale.getDefault());
      ((TextView) this.findViewById(R.id.text_month)).setText(monthDayFormat.format(new Date(date)));
    } else {
      textYear.setText("");
      ((TextView) this.findViewById(R.id.text_month)).setText("");
    }
  }

  /**
   * Does nothing without permission, without a gallery, or when that package has no launch intent.
   */
  public void openDefaultGallery() {
    if (ContextCompat.checkSelfPermission(getContext(), StoragePermission.STORAGE_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
      String packageName = getDefaultGallery();
      if (packageName != null) {
        PackageManager pm = getContext().getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent != null) {
          getContext().startActivity(intent);
        }
      }
    }
  }

  /**
   * A photo's file path and its file's last-modified time in milliseconds.
   */
  public static class PhotoEntry {

    public String path;
    public long lastModified;

    public PhotoEntry(String path, long lastModified) {
      this.path = path;
      this.lastModified = lastModified;
    }
  }
}
