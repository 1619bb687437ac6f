/*
 * Runnable posted on the view's main handler to show the next random photo.
 */
package app.cymevik;

public class ShowNextPhotoTask implements Runnable {

  public final CymeVikView slide;

  public ShowNextPhotoTask(final CymeVikView cymeVikView) {
    slide = cymeVikView;
  }

  @Override
  public void run() {
    CymeVikView.showNextPhoto(slide);
  }
}
