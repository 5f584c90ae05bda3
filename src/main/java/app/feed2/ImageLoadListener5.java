/*
 * Glide request listener for one media thumbnail. When loading ends, whether it failed or not, it
 * hides the spinner, shows the container passed in, and shows the play icon for any item whose
 * type is not 0. The two callbacks differ only in that a failure swaps the thumbnail for the
 * loading drawable.
 */
package app.feed2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import model.MediaItem2;

import ir.tallarel.network.R;

public final class ImageLoadListener5 implements com.bumptech.glide.request.RequestListener {
    public final ProgressBar progressBar;
    public final ImageView thumbnail;
    public final LinearLayout container;
    public final MediaItem2 item;
    public final ImageView playIcon;

    public ImageLoadListener5(ProgressBar progressBar, ImageView thumbnail, LinearLayout container, MediaItem2 item, ImageView playIcon) {
        this.progressBar = progressBar;
        this.thumbnail = thumbnail;
        this.container = container;
        this.item = item;
        this.playIcon = playIcon;
    }

    @Override
    public final boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
        progressBar.setVisibility(View.GONE);
        // Unlike onResourceReady(), this replaces the thumbnail with the loading placeholder.
        thumbnail.setImageResource(R.drawable.img_loading);
        container.setVisibility(View.VISIBLE);
        if (item.type != 0)
            playIcon.setVisibility(View.VISIBLE);
        // Returning false leaves the rest of the failure handling to Glide's normal flow.
        return false;
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        progressBar.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        if (item.type != 0)
            playIcon.setVisibility(View.VISIBLE);
        // Returning false lets Glide put the loaded resource into the target as usual.
        return false;
    }
}
