/*
 * Runs on the view's load thread: appends media-store photos to the view's list and, if any are
 * queued, posts showNextPhoto to the UI thread.
 */
package app.cymevik;

public class LoadPhotosTask implements Runnable {

  public final CymeVikView slide;

  public LoadPhotosTask(CymeVikView cymeVikView) {
    slide = cymeVikView;
  }

  @Override
  public void run() {
    try {
      slide.photoEntries.addAll(CymeVikView.loadPhotoEntries(slide));
      if (slide.photoEntries.size() > 0) {
        slide.post(new Runnable() {
          @Override
          public void run() {
            CymeVikView.showNextPhoto(slide);
          }
        });
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
