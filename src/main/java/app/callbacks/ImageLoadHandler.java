package app.callbacks;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import ir.tallarel.network.R;

/**
 * Picasso callback of the profile-photo rows: when the load ends the spinner goes and the photo
 * shows; a failed load shows the default profile photo. All kinds behave the same way.
 */
public final class ImageLoadHandler implements com.squareup.picasso.Callback {
    public final int kind;
    public final RecyclerView.Adapter adapter;
    public final ProgressBar progressBar;
    public final ImageView imageView;

    public ImageLoadHandler(RecyclerView.Adapter adapter, ProgressBar progressBar, ImageView imageView, int kind) {
        this.adapter = adapter;
        this.progressBar = progressBar;
        this.imageView = imageView;
        this.kind = kind;
    }

    @Override
    public void onSuccess() {
        progressBar.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
        progressBar.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.profile_default_photo);
    }
}
