/*
 * Binds gallery items into thumbnail cells of a RecyclerView and loads their pictures with Glide.
 * Each bind first resets the cell: the play icon is hidden and the thumbnail and spinner are
 * shown. It then handles one of three cases. A video item loads its preview image, a photo item
 * loads its image URL, and an item with neither shows the default photo. For photos,
 * ImageLoadListener4 in mode 0 hides the spinner when the image arrives or sets the default photo
 * on failure. The cell's click goes to a FeedItemClickListener with code 9 and the item.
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

import model.GalleryItem;
import app.ui.FeedItemClickListener;
import app.ui.ProfileResponseHandler;

public final class GalleryThumbnailAdapter extends RecyclerView.Adapter {
    public final Context context;
    public ProfileResponseHandler presenter;
    public final List<GalleryItem> items;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ProfileThumbnailHolder2 profileThumbnailHolder2 = (ProfileThumbnailHolder2) holder;
        GalleryItem item = this.items.get(position);
        // The reset runs on every bind because the holder may be recycled from a cell that showed
        // a video or an empty state.
        profileThumbnailHolder2.playIcon.setVisibility(View.GONE);
        profileThumbnailHolder2.thumbnail.setVisibility(View.VISIBLE);
        profileThumbnailHolder2.progressBar.setVisibility(View.VISIBLE);
        // A null videoUrl is replaced with an empty string on the item itself, so from then on the
        // item counts as a photo item.
        if (item.videoUrl == null) {
            item.videoUrl = "";
        }

        // video items show their preview image and a play icon
        if (!item.videoUrl.isEmpty()) {
            // getPreviewVideoImageUrl must not return null here, since only its length is checked;
            // an empty preview falls to the branch that shows the play icon over the default
            // photo.
            if (item.getPreviewVideoImageUrl().length() > 0) {
                com.bumptech.glide.RequestBuilder imgLoader = com.bumptech.glide.Glide.with(this.context).load(item.getPreviewVideoImageUrl());
                imgLoader.listener(new ImageLoadListener3(profileThumbnailHolder2.progressBar,
                        profileThumbnailHolder2.playIcon, profileThumbnailHolder2.thumbnail));
                imgLoader.into(profileThumbnailHolder2.thumbnail);
            } else {
                profileThumbnailHolder2.progressBar.setVisibility(View.GONE);
                profileThumbnailHolder2.playIcon.setVisibility(View.VISIBLE);
                // Clearing the Glide request stops an earlier load aimed at this recycled view
                // from replacing the default photo later.
                com.bumptech.glide.Glide.with(this.context).clear(profileThumbnailHolder2.thumbnail);
                profileThumbnailHolder2.thumbnail.setImageResource(R.drawable.profile_default_photo);
            }
        } else if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
            com.bumptech.glide.RequestBuilder imgLoader  = com.bumptech.glide.Glide.with(this.context).load(item.getImageUrl());
            imgLoader.listener(new ImageLoadListener4(profileThumbnailHolder2.progressBar,
                    profileThumbnailHolder2.thumbnail, 0));
            imgLoader.into(profileThumbnailHolder2.thumbnail);
        } else {
            profileThumbnailHolder2.progressBar.setVisibility(View.GONE);
            com.bumptech.glide.Glide.with(this.context).clear(profileThumbnailHolder2.thumbnail);
            profileThumbnailHolder2.thumbnail.setImageResource(R.drawable.profile_default_photo);
        }
        // The position and item are captured at bind time in a new listener, which replaces the
        // one set by any earlier bind of this holder.
        profileThumbnailHolder2.parentLayout.setOnClickListener(new FeedItemClickListener(position, this, 9, item));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_spotlight_thumbnail, parent, false);
        return new ProfileThumbnailHolder2(v);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    public GalleryThumbnailAdapter(FragmentActivity context, ArrayList<GalleryItem> items) {
        this.context = context;
        this.items = items;
    }
}
