package app.feed2;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.tallarel.network.R;

/**
 * Picasso callback of a gift thumbnail. Both callbacks hide the progress bar and show the image
 * and the price label; only an error sets the loading drawable.
 */
public final class GiftLoadCallback implements com.squareup.picasso.Callback {
    public final GiftAdapter adapter;
    public final ProgressBar progressBar;
    public final ImageView imageView;
    public final TextView priceLabel;

    public GiftLoadCallback(GiftAdapter adapter, ProgressBar progressBar, ImageView imageView, TextView priceLabel) {
        this.adapter = adapter;
        this.progressBar = progressBar;
        this.imageView = imageView;
        this.priceLabel = priceLabel;
    }

    @Override
    public void onError() {
        progressBar.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.img_loading);
        priceLabel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess() {
        progressBar.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        priceLabel.setVisibility(View.VISIBLE);
    }
}
