/*
 * Caches the ripple parent, thumbnail, progress bar and play icon of a gallery_spotlight_thumbnail
 * cell, each found once by id, so GalleryThumbnailAdapter can switch their visibility and load
 * images on every bind.
 */
package app.feed2;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;

import ir.tallarel.network.R;

public final class ProfileThumbnailHolder2 extends RecyclerView.ViewHolder {
    public final ImageView thumbnail;
    public final ImageView playIcon;
    public final MaterialRippleLayout parentLayout;
    public final ProgressBar progressBar;

    public ProfileThumbnailHolder2(View v) {
        super(v);
        parentLayout = (MaterialRippleLayout) v.findViewById(R.id.parent);
        thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        playIcon = (ImageView) v.findViewById(R.id.play_icon);
    }
}
