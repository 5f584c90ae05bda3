/*
 * Glide listener that makes an avatar view visible once its load ends, and on failure first puts
 * the default profile photo into it. The type code picks a branch, but each branch does the same
 * thing.
 */
package app.feed2;

import android.view.View;
import android.widget.ImageView;

import com.mikhaellopez.circularimageview.CircularImageView;

import ir.tallarel.network.R;

public final class ImageLoadListener implements com.bumptech.glide.request.RequestListener {
    public final int type;
    public final ImageView imageView;

    public ImageLoadListener(CircularImageView circularImageView, int i) {
        this.type = i;
        this.imageView = circularImageView;
    }

    /**
     * Returning false lets Glide deliver the loaded image to its target as usual; this listener
     * only adds the visibility change.
     */
    @Override
    public final boolean onResourceReady(Object obj, Object obj2, com.bumptech.glide.request.target.Target dataSource, com.bumptech.glide.load.DataSource imageLoadSource, boolean z) {
        switch (type) {
            case 0:
                showImage();
                return false;
            case 1:
                showImage();
                return false;
            default:
                showImage();
        }
        return false;
    }

    /**
     * The view gets the default profile photo before it is made visible, and false leaves Glide to
     * continue its own failure handling.
     */
    @Override
    public final boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
        switch (type) {
            case 0:
                imageView.setImageResource(R.drawable.profile_default_photo);
                showImage();
                return false;
            case 1:
                imageView.setImageResource(R.drawable.profile_default_photo);
                showImage();
                return false;
            default:
                imageView.setImageResource(R.drawable.profile_default_photo);
                showImage();
        }
        return false;
    }

    /**
     * Returns false in every branch; the callbacks above ignore the value.
     */
    public boolean showImage() {
        switch (type) {
            case 0:
                imageView.setVisibility(View.VISIBLE);
                return false;
            case 1:
                imageView.setVisibility(View.VISIBLE);
                return false;
            default:
                imageView.setVisibility(View.VISIBLE);
                return false;
        }
    }
}
