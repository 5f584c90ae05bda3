/*
 * Binds a list of UserProfile objects into profile_thumbnail rows held by ProfileThumbnailHolder.
 * Each bind shows a spinner, then either sets the default photo at once when there is no photo
 * URL, or starts a Picasso load whose CacheHolder callback gets the spinner and photo view. Full
 * name, an @-prefixed handle and online and verified markers follow, and the row ripple gets a
 * FeedItemClickListener.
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
import app.http2.DelegateClickListener;
import com.squareup.picasso.Picasso;
import model.UserProfile;
import app.ui.FeedItemClickListener;

public final class ProfileListAdapter extends RecyclerView.Adapter {
    public DelegateClickListener clickListener;
    public final Context context;
    public final List items;

    /**
     * The list is kept by reference, so callers that change it must call the adapter's notify
     * methods for rows to update.
     */
    public ProfileListAdapter(FragmentActivity activity, ArrayList profiles) {
        this.context = activity;
        this.items = profiles;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        ProfileThumbnailHolder thumbnailHolder = (ProfileThumbnailHolder) viewHolder;
        UserProfile userProfile = (UserProfile) items.get(index);
        // The spinner is shown and the photo hidden up front because holders are recycled and may
        // still show the previous profile's picture.
        thumbnailHolder.progressBar.setVisibility(View.VISIBLE);
        thumbnailHolder.photo.setVisibility(View.GONE);
        if (userProfile.getPhotoUrl() == null || userProfile.getPhotoUrl().length() <= 0) {
            thumbnailHolder.progressBar.setVisibility(View.GONE);
            thumbnailHolder.photo.setVisibility(View.VISIBLE);
            // Cancelling any pending Picasso request on this view keeps an earlier profile's
            // download from replacing the default photo.
            Picasso.with(this.context).cancelRequest(thumbnailHolder.photo);
            thumbnailHolder.photo.setImageResource(R.drawable.profile_default_photo);
        } else {
            Picasso.with(this.context).load(userProfile.getPhotoUrl()).into(thumbnailHolder.photo, new CacheHolder(this, thumbnailHolder.progressBar, thumbnailHolder.photo, 7));
        }
        thumbnailHolder.fullname.setText(userProfile.getFullname());

        // Builds the handle as @ plus the username: jo gives @jo, and a null username gives @null.
        StringBuilder profileAvatar = new StringBuilder("@");
        profileAvatar.append(userProfile.getUsername());
        thumbnailHolder.username.setText(profileAvatar.toString());
        // Both branches set visibility, so a recycled row never keeps the previous profile's
        // online or verified marker.
        if (userProfile.online) {
            thumbnailHolder.onlineIcon.setVisibility(View.VISIBLE);
        } else {
            thumbnailHolder.onlineIcon.setVisibility(View.GONE);
        }
        if (userProfile.isVerified()) {
            thumbnailHolder.icon.setVisibility(View.VISIBLE);
        } else {
            thumbnailHolder.icon.setVisibility(View.GONE);
        }
        // Each bind attaches a fresh listener holding this position and profile, so the listener
        // matches the row as last bound.
        thumbnailHolder.ripple.setOnClickListener(new FeedItemClickListener(index, this, 12, userProfile));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int index) {
        return new ProfileThumbnailHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.profile_thumbnail, viewGroup, false));
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }
}
