/*
 * Forwards every click on the slideshow view to openDefaultGallery, which launches the gallery
 * app.
 */
package app.cymevik;

import android.view.View;

public class OpenGalleryClickListener implements View.OnClickListener {

  public final CymeVikView slide;

  public OpenGalleryClickListener(CymeVikView cymeVikView) {
    slide = cymeVikView;
  }

  @Override
  public void onClick(View view) {
    slide.openDefaultGallery();
  }
}
