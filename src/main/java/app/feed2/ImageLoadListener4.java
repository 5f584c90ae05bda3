/*
 * Glide request listener that ends a thumbnail's loading state. When the image arrives, the
 * progress bar is hidden. When loading fails, the bar is hidden and the default profile photo is
 * set instead. Mode 0 leaves the image view's visibility unchanged, while any other mode also
 * makes the image view visible in both outcomes. Both callbacks return false, so Glide still
 * places the loaded resource or failure state into the target itself.
 */
package app.feed2;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import ir.tallarel.network.R;

public final class ImageLoadListener4 implements com.bumptech.glide.request.RequestListener {
    // 0: keep the image view as it is; any other value also shows the image view
    public final int mode;
    public final ProgressBar progressBar;
    public final ImageView imageView;

    @Override
    public final boolean onResourceReady(Object data, Object model, com.bumptech.glide.request.target.Target target, com.bumptech.glide.load.DataSource dataSource, boolean firstResource) {
        Drawable drawable = (Drawable) data;
        switch (mode) {
            case 0: {
                this.hideLoading();
                break;
            }
            default: {
                this.hideLoading();
                break;
            }
        }
        return false;
    }

    @Override
    public final boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
        switch (mode) {
            case 0: {
                ProgressBar progressBar = this.progressBar;
                ImageView imageView = this.imageView;
                progressBar.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.profile_default_photo);
                break;
            }
            default: {
                ProgressBar progressBar = this.progressBar;
                ImageView imageView = this.imageView;
                progressBar.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.profile_default_photo);
                imageView.setVisibility(View.VISIBLE);
            }
        }
        return false;
    }

    /**
     * Always returns false; onResourceReady ignores this result and returns its own false.
     */
    public final boolean hideLoading() {
        switch (mode) {
            case 0: {
                this.progressBar.setVisibility(View.GONE);
                return false;
            }
            default: {
                this.progressBar.setVisibility(View.GONE);
                this.imageView.setVisibility(View.VISIBLE);
                return false;
            }
        }
    }

    /**
     * i becomes the mode; GalleryThumbnailAdapter passes 0, so only the progress bar and the
     * failure image are changed.
     */
    public ImageLoadListener4(ProgressBar progressBar, ImageView imageView, int i) {
        mode = i;
        this.progressBar = progressBar;
        this.imageView = imageView;
    }
}
