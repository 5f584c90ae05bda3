/*
 * Binds gift items into a RecyclerView grid, loading each image with Picasso and showing a price
 * label. While an image loads, only the progress bar is visible, and GiftLoadCallback is handed
 * the adapter along with the progress bar, image and label views for the load result. Items
 * without an image URL skip Picasso and show the placeholder and price at once. Cell clicks go to
 * a FeedItemClickListener with code 10, the position and the gift.
 */
package app.feed2;

import android.view.LayoutInflater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import ir.tallarel.network.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.gift.GiftPresenter;
import model.GiftItem;
import app.ui.FeedItemClickListener;
import com.squareup.picasso.Picasso;

public final class GiftAdapter
        extends RecyclerView.Adapter {
    public GiftPresenter presenter;
    public final Context context;
    public final List<GiftItem> gifts;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GiftThumbnailHolder holder = (GiftThumbnailHolder) viewHolder;
        GiftItem giftItem = this.gifts.get(position);
        // Reset on every bind, since a recycled holder may still show the previous gift's image
        // and label.
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.image.setVisibility(View.GONE);
        holder.priceLabel.setVisibility(View.GONE);
        if (giftItem.imageUrl != null && giftItem.imageUrl.length() > 0) {
            Picasso.with(this.context).load(giftItem.imageUrl)
                    .into(holder.image, new GiftLoadCallback(this, holder.progressBar, holder.image, holder.priceLabel));
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            holder.priceLabel.setVisibility(View.VISIBLE);
            // Cancelling drops any pending Picasso request for this recycled image view so it
            // cannot overwrite the placeholder later.
            Picasso.with(this.context).cancelRequest(holder.image);
            holder.image.setImageResource(R.drawable.ic_feeling_none);
        }
        // price_of is used as a format string whose single argument is the gift's cost, formatted
        // with the device's default locale.
        holder.priceLabel.setText(String.format(Locale.getDefault(), this.context.getString(R.string.price_of), giftItem.cost));
        holder.parentLayout.setOnClickListener(new FeedItemClickListener(position, this, 10, giftItem));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_thumbnail, parent, false);
        return new GiftThumbnailHolder(view);
    }

    @Override
    public final int getItemCount() {
        return this.gifts.size();
    }

    public GiftAdapter(FragmentActivity context, ArrayList<GiftItem> giftItems) {
        this.context = context;
        this.gifts = giftItems;
    }
}
