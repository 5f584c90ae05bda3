/*
 * Keeps the four views of a gift_thumbnail cell, found once by id when the holder is created, so
 * GiftAdapter can toggle the progress bar, image and price label and attach the cell click to the
 * ripple parent.
 */
package app.feed2;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;

import ir.tallarel.network.R;

public final class GiftThumbnailHolder extends RecyclerView.ViewHolder {
    public final ImageView image;
    public final MaterialRippleLayout parentLayout;
    public final ProgressBar progressBar;
    public final TextView priceLabel;

    public GiftThumbnailHolder(View v) {
        super(v);
        parentLayout = (MaterialRippleLayout) v.findViewById(R.id.parent);
        image = (ImageView) v.findViewById(R.id.image);
        priceLabel = (TextView) v.findViewById(R.id.price_label);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
    }
}
