/*
 * Shows attached media in a RecyclerView, one thumbnail per item, with a delete button and a play
 * icon for non-zero types. Items with a URL load it through Glide, and ImageLoadListener5 shows
 * the delete button and play icon only after loading ends. Items without a URL are drawn from
 * local files at once. Each row gets two MediaActionListener instances that call back through
 * callbacks.
 */
package app.feed2;

import android.view.LayoutInflater;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.common.Adapter;
import model.MediaItem2;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ui.NewItemCallbacks;

public final class MediaListAdapter extends RecyclerView.Adapter implements Adapter {

    public final Context context;
    public final List<MediaItem2> items;
    public NewItemCallbacks callbacks;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_row, parent, false);
        return new MediaViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        MediaViewHolder viewHolder = (MediaViewHolder) holder;
        MediaItem2 mediaItem2 = items.get(position);
        // Every bind starts from the loading state: thumbnail and spinner visible, delete button
        // and play icon hidden.
        viewHolder.thumbnail.setVisibility(View.VISIBLE);
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        viewHolder.deleteButton.setVisibility(View.GONE);
        viewHolder.playIcon.setVisibility(View.GONE);

        if (mediaItem2.getUrl().length() > 0) {
            com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(context).load(mediaItem2.getUrl());
            // The delete button is passed as the container, so it stays hidden until Glide reports
            // success or failure.
            request.addListener(new ImageLoadListener5(viewHolder.progressBar, viewHolder.thumbnail, viewHolder.deleteButton, mediaItem2, viewHolder.playIcon));
            request.into(viewHolder.thumbnail);

        } else {
            // For local items, any pending Glide load on this reused view is cancelled first, so
            // it cannot overwrite the local image.
            com.bumptech.glide.Glide.with(context).clear(viewHolder.thumbnail);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
            if (mediaItem2.type != 0) {
                viewHolder.playIcon.setVisibility(View.VISIBLE);
                // A video with no path shows a generic preview drawable; one with a path shows a
                // single fixed file in the app temp folder, shared by every video item.
                if (mediaItem2.path.length() <= 0) {
                    viewHolder.thumbnail.setImageResource(R.drawable.ic_video_preview);
                } else {
                    File file = new File(App.getInstance().tempDir, "mp4_thumbnail.jpg");
                    viewHolder.thumbnail.setImageURI(Uri.fromFile(file));
                }
            } else {
                // A non-video item with an empty path gets no image set, so it shows whatever the
                // cleared view holds.
                if (mediaItem2.path.length() > 0) {
                    File file = new File(mediaItem2.path);
                    viewHolder.thumbnail.setImageURI(Uri.fromFile(file));
                }
            }
        }

        // Action 0 deletes the item at this position; action 1 is the tap on the whole row.
        viewHolder.deleteButton.setOnClickListener(new MediaActionListener(this, mediaItem2, position,0));

        viewHolder.parent.setOnClickListener(new MediaActionListener(this, mediaItem2, position,1));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public MediaListAdapter(final FragmentActivity context, final ArrayList<MediaItem2> items) {
        super();
        this.context = context;
        this.items = items;
    }
}
