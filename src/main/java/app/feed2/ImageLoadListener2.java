/*
 * Implements ImageCallback to take a progress bar and image view out of the loading state when a
 * load finishes. On success the progress bar is hidden and the image shown. On error the same
 * happens, and errorView also gets the loading-error drawable. The steps are identical for every
 * mode value.
 */
package app.feed2;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.photoload.ImageCallback;

import ir.tallarel.network.R;

public final class ImageLoadListener2 implements ImageCallback {

    public final int mode;

    public final ProgressBar progressBar;
    public final ImageView imageView;
    /**
     * Used only on error, when it receives the loading-error drawable, so it must be non-null by
     * then.
     */
    public final ImageView errorView;

    public ImageLoadListener2(ProgressBar progressBar, ImageView imageView, ImageView errorView, int mode) {
        this.mode = mode;
        this.progressBar = progressBar;
        this.imageView = imageView;
        this.errorView = errorView;
    }

    @Override
    public final void onLoadSuccess() {

        switch (mode) {
            case 0:
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                break;
            case 1:
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                break;
            default:
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * imageView is made visible on failure as well, so the spinner is replaced whichever way the
     * load ends.
     */
    @Override
    public final void onLoadError() {

        switch (mode) {
            case 0:
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                errorView.setImageResource(R.drawable.img_loading_error);
                break;
            case 1:
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                errorView.setImageResource(R.drawable.img_loading_error);
                break;
            default:
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                errorView.setImageResource(R.drawable.img_loading_error);
                break;
        }
    }
}
