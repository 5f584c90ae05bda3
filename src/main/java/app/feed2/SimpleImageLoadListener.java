/*
 * ImageCallback that takes a progress bar and image view out of the loading state. On success the
 * bar is hidden and the image shown, the same way for every mode value.
 */
package app.feed2;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.photoload.ImageCallback;

public final class SimpleImageLoadListener implements ImageCallback {

    public final int mode;

    public final ProgressBar progressBar;
    public final ImageView imageView;

    public SimpleImageLoadListener(ProgressBar progressBar, ImageView imageView, int mode) {
        this.mode = mode;
        this.progressBar = progressBar;
        this.imageView = imageView;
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
     * Failures change nothing, so the progress bar stays visible and the image keeps its prior
     * visibility.
     */
    @Override
    public final void onLoadError() {
    }
}
