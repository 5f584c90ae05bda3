/*
 * Presents UserProfile entries as profile thumbnails in a RecyclerView. Each bind shows a progress
 * bar while Glide loads the photo, with an ImageLoadListener4 in mode 1 given the progress bar and
 * the image. Profiles without a photo URL get the default photo at once. The name, the @username
 * with an optional distance, and the online and verified state are then set, and taps on the
 * ripple layout go to FeedItemClickListener with code 11 and the item.
 */
package app.feed2;

import android.view.LayoutInflater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.http2.DelegateClickListener;
import model.UserProfile;
import app.ui.FeedItemClickListener;

import ir.tallarel.network.R;

import java.util.ArrayList;
import java.util.List;

public final class ProfileThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final List items;

    public DelegateClickListener fragment;

    public ProfileThumbnailAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_thumbnail, parent, false);
        return new ProfileViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProfileViewHolder viewHolder = ((ProfileViewHolder) holder);

        final UserProfile item = (UserProfile) items.get(position);

        // Starts each bind with the spinner showing, since a recycled holder may still be in the
        // loaded state.
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        viewHolder.profileImage.setVisibility(View.VISIBLE);

        if (item.getPhotoUrl() != null  && item.getPhotoUrl().length() > 0) {
            com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(context).load(item.getPhotoUrl());
            request.addListener(new ImageLoadListener4(viewHolder.progressBar, viewHolder.profileImage, 1));
            request.into(viewHolder.profileImage);
        } else {
            // With no URL there is nothing to wait for, so the spinner is hidden. Clearing the
            // Glide target keeps an earlier load from overwriting the default photo.
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.profileImage.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(context).clear(viewHolder.profileImage);
            viewHolder.profileImage.setImageResource(R.drawable.profile_default_photo);
        }

        viewHolder.fullnameView.setText(item.getFullname());

        String username;
        // Only a positive distance is shown, formatted to one decimal. For example, 2.36 with
        // username bob gives "2.4 km @bob", while 0 gives "@bob". String.format uses the default
        // locale, so the decimal separator may be a comma.
        if (item.distance > 0) {
            username = String.format("%.1f km @%s", item.distance, item.getUsername());
        } else {
            username = String.format("@%s", item.getUsername());
        }
        viewHolder.usernameView.setText(username);

        if (item.online) {
            viewHolder.onlineIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.onlineIcon.setVisibility(View.GONE);
        }

        if (item.isVerified()) {
            viewHolder.icon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.icon.setVisibility(View.GONE);
        }

        viewHolder.rippleLayout.setOnClickListener(new FeedItemClickListener(position, this, 11, item));
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

}
