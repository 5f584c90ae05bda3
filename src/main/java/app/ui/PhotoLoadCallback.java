package app.ui;

import ir.tallarel.network.PhotoViewActivity;
import app.image.ImageResponse;
import app.image.ImageResponseListener;
import app.photo.ImageViewHelper;

/**
 * Shows the loaded photo. An error changes nothing, so the loading screen stays visible.
 */
public final class PhotoLoadCallback implements ImageResponseListener {
   public final PhotoViewActivity activity;

   @Override
   public final void onResponse(ImageResponse response) {
      this.activity.photoView.setImageBitmap(response.bitmap);
      new ImageViewHelper(this.activity.photoView);
      // 8 is View.GONE and 0 is View.VISIBLE.
      this.activity.loadingScreen.setVisibility(8);
      this.activity.contentScreen.setVisibility(0);
   }

   @Override
   public final void onError(com.android.volley.VolleyError error) {
   }

   public PhotoLoadCallback(PhotoViewActivity activity) {
      this.activity = activity;
   }
}
