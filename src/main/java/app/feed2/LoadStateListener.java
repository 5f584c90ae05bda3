/*
 * Picasso callback for a post image: it hides the progress bar when loading ends, whether it
 * succeeds or fails. On failure it also shows the loading-error drawable. The type code picks a
 * branch, but every branch behaves the same.
 */
package app.feed2;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import ir.tallarel.network.R;
import ir.tallarel.network.view.ResizableImageView;

public final class LoadStateListener implements com.squareup.picasso.Callback
{
    public final int type;
    public final ImageView imageView;
    public final ProgressBar progressBar;

    /**
     * The ResizableImageView is stored only as an ImageView, since only setImageResource is needed
     * here.
     */
    public LoadStateListener(ProgressBar progressBar, ResizableImageView imageView, int i) {
        this.type = i;
        this.progressBar = progressBar;
        this.imageView = imageView;
    }

    @Override
    public void onError() {
        // The image view keeps whatever Picasso set until this swaps in the error drawable.
        switch (type) {
            case 0:
                progressBar.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.img_loading_error);
                return;
            case 1:
                progressBar.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.img_loading_error);
                return;
            default:
                progressBar.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.img_loading_error);
        }
    }

    @Override
    public void onSuccess() {
        switch (type) {
            case 0:
                progressBar.setVisibility(View.GONE);
                return;
            case 1:
                progressBar.setVisibility(View.GONE);
                return;
            default:
                progressBar.setVisibility(View.GONE);
        }
    }
}
