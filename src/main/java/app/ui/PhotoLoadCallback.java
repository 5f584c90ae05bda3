/*
 * Volley image callback for the photo viewer activity: once a bitmap arrives it fills the
 * activity's photo view, wraps that view in an ImageViewHelper, and swaps the loading screen for
 * the content screen.
 */
package app.ui;

import android.view.View;
import ir.tallarel.network.PhotoViewActivity;
import com.android.volley.toolbox.ImageLoader;

import app.photo.ImageViewHelper;

public final class PhotoLoadCallback implements ImageLoader.ImageListener {
   public final PhotoViewActivity activity;

   @Override
   public final void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
      // Volley can report a container without a bitmap yet, so the loading screen stays until a
      // real bitmap arrives.
      if (response.getBitmap() == null) return;
      this.activity.photoView.setImageBitmap(response.getBitmap());
      new ImageViewHelper(this.activity.photoView);
      this.activity.loadingScreen.setVisibility(View.GONE);
      this.activity.contentScreen.setVisibility(View.VISIBLE);
   }

   @Override
   public final void onErrorResponse(com.android.volley.VolleyError error) {
   }

   public PhotoLoadCallback(PhotoViewActivity activity) {
      this.activity = activity;
   }
}
