/*
 * Holds the ripple parent, sticker image and progress bar of a sticker_thumbnail cell, each found
 * once by id, so StickerAdapter can reset visibility and attach the click handler without new
 * lookups.
 */
package app.feed2;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;

import ir.tallarel.network.R;

public final class StickerThumbnailHolder extends RecyclerView.ViewHolder {
    public final ImageView image;
    public final MaterialRippleLayout parentLayout;
    public final ProgressBar progressBar;

    public StickerThumbnailHolder(View v) {
        super(v);
        parentLayout = (MaterialRippleLayout) v.findViewById(R.id.parent);
        image = (ImageView) v.findViewById(R.id.stickerImg);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
    }
}
