/*
 * Binds stickers into sticker_thumbnail cells of a RecyclerView grid, loading each image with
 * Picasso. A bind starts with the progress bar shown and the image hidden. It then either loads
 * the URL with a CacheHolder callback (code 8, given both views) or, for a missing URL, cancels
 * any pending load and shows the default sticker. Clicks go to a FeedItemClickListener with code
 * 13, the position and the sticker.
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

import app.cache.CacheHolder;
import model.StickerItem;
import app.sticker.StickerPresenter;
import app.ui.FeedItemClickListener;
import com.squareup.picasso.Picasso;

public final class StickerAdapter extends RecyclerView.Adapter {
    public final Context context;
    public StickerPresenter presenter;
    public final List<StickerItem> stickers;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        StickerThumbnailHolder holder = (StickerThumbnailHolder) viewHolder;
        StickerItem stickerItem = this.stickers.get(position);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.image.setVisibility(View.GONE);
        // A null imageUrl is rewritten to an empty string on the item itself, so later binds also
        // see it as empty.
        if (stickerItem.imageUrl == null) {
            stickerItem.imageUrl = "";
        }
        if (stickerItem.imageUrl == null || stickerItem.imageUrl.isEmpty()) {
            // The pending request is cancelled before the default sticker is set, so a late load
            // for a previous sticker cannot replace it.
            Picasso.with(context).cancelRequest(holder.image);
            holder.progressBar.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageResource(R.drawable.sticker_default);
        } else {
            Picasso.with(context).load(stickerItem.imageUrl)
                    .into(holder.image, new CacheHolder(this, holder.progressBar, holder.image, 8));
        }
        holder.parentLayout.setOnClickListener(new FeedItemClickListener(position, this, 13, stickerItem));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_thumbnail, parent, false);
        return new StickerThumbnailHolder(view);
    }

    @Override
    public final int getItemCount() {
        return stickers.size();
    }

    public StickerAdapter(FragmentActivity context, ArrayList<StickerItem> stickers) {
        this.context = context;
        this.stickers = stickers;
    }
}
