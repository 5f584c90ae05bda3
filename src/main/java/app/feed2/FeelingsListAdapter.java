/*
 * Shows Feeling items as thumbnails in a RecyclerView. Each bind starts in a loading state.
 * Picasso then fills the image and reports completion to a CacheHolder built with this adapter,
 * the progress bar and the image. Items without an image URL get a fixed placeholder at once, and
 * taps go to FeedItemClickListener with code 7 and the bound item.
 */
package app.feed2;

import android.view.LayoutInflater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.CacheHolder;
import model.Feeling;
import app.network.http.ItemClickDelegate;
import com.squareup.picasso.Picasso;
import app.ui.FeedItemClickListener;
import ir.tallarel.network.R;

import java.util.ArrayList;
import java.util.List;

public final class FeelingsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final List items;

    public ItemClickDelegate fragment;

    public FeelingsListAdapter(FragmentActivity context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feeling_thumbnail, parent, false);
        return new FeelingViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeelingViewHolder viewHolder = ((FeelingViewHolder) holder);
        Feeling item = (Feeling) items.get(position);

        // Resets the holder to the loading state first, because a recycled holder may still show
        // the previous item's image.
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        viewHolder.feelingImage.setVisibility(View.GONE);

        // Null and empty URLs both take the placeholder branch.
        if (item.imageUrl != null && item.imageUrl.length() > 0) {
            Picasso
                    .with(context)
                    .load(item.imageUrl)
                    .into(viewHolder.feelingImage, new CacheHolder(this, viewHolder.progressBar, viewHolder.feelingImage, 6));
        } else {
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.feelingImage.setVisibility(View.VISIBLE);
            // Cancelling drops any Picasso request still aimed at this recycled image view, so it
            // cannot later replace the placeholder.
            Picasso.with(context).cancelRequest(viewHolder.feelingImage);
            viewHolder.feelingImage.setImageResource(R.drawable.ic_feeling_none);
        }

        viewHolder.parentLayout.setOnClickListener(new FeedItemClickListener(position, this, 7, item));
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

}
