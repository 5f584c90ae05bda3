/*
 * Glide listener that hides a loading spinner when a request ends and reveals the views around the
 * loaded image. Which views it touches depends on which constructor built it. Every callback
 * returns false, so Glide still hands the result or the error to the target itself.
 */
package app.feed2;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.tallarel.network.R;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ImageLoadListener3 implements RequestListener {
    // 0: the extra view is a TextView label, 1: the extra view is an ImageView
    public final int mode;
    public final ProgressBar progressBar;
    public final ImageView imageView;
    public final View view;

    /**
     * Mode 1: imageView is the image being loaded into, and the second ImageView becomes view,
     * which gets the default photo on failure.
     */
    public ImageLoadListener3(ProgressBar progressBar, ImageView imageView, ImageView imageView2) {
        this.mode = 1;
        this.progressBar = progressBar;
        this.imageView = imageView;
        this.view = imageView2;
    }

    /**
     * Both branches cast to Drawable, which throws ClassCastException for any other resource type,
     * and then only switch visibility. The returned false lets Glide put the drawable on the
     * target.
     */
    @Override
    public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirst) {
        switch (this.mode) {
            case 0:
                Drawable drawable = (Drawable) resource;
                return showFallback();
            default:
                drawable = (Drawable) resource;
                return showFallback();
        }
    }

    /**
     * Hides the spinner, then reveals the label in mode 0 or imageView for any other mode. Its
     * false result is what onResourceReady passes back to Glide.
     */
    public final boolean showFallback() {
        int mode = this.mode;

        View progressBar = this.progressBar;

        switch (mode) {
            case 0:
                progressBar.setVisibility(View.GONE);
                ((TextView) this.view).setVisibility(View.VISIBLE);
                return false;
            default:
                progressBar.setVisibility(View.GONE);
                this.imageView.setVisibility(View.VISIBLE);
                return false;
        }
    }

    /**
     * Both modes hide the spinner, reveal one view and put the bundled default profile photo on
     * the other. Mode 0 shows the label and fills imageView; any other mode shows imageView and
     * fills view.
     */
    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        int mode = this.mode;
        View progressBar = this.progressBar;
        View view = this.view;
        ImageView imageView = this.imageView;

        switch (mode) {
            case 0:
                ((TextView) view).setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.profile_default_photo);
                break;
            default:
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                ((ImageView) view).setImageResource(R.drawable.profile_default_photo);
                break;
        }
        return false;
    }

    /**
     * Mode 0: view is a TextView label; SpotlightAdapter passes its name label, spinner and
     * thumbnail in that order.
     */
    public ImageLoadListener3(TextView textView, ProgressBar progressBar, ImageView imageView) {
        this.mode = 0;
        this.view = textView;
        this.progressBar = progressBar;
        this.imageView = imageView;
    }
}
