/*
 * Binds UserProfile entries into profile_thumbnail rows through ProfileViewHolder2, like
 * ProfileListAdapter but with no click handling and with a distance shown before the handle. Each
 * bind shows a spinner, then either sets the default photo when the URL is null or empty, or
 * starts a Picasso load with an ImageLoadHandler callback holding the spinner and photo.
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

import app.callbacks.ImageLoadHandler;
import com.squareup.picasso.Picasso;
import model.UserProfile;

public final class ProfileThumbnailAdapter2 extends RecyclerView.Adapter {
    public final Context context;
    public final List items;

    public ProfileThumbnailAdapter2(FragmentActivity activity, ArrayList profiles) {
        this.context = activity;
        this.items = profiles;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProfileViewHolder2 profileViewHolder2 = (ProfileViewHolder2) holder;
        UserProfile profileResponse = (UserProfile) this.items.get(position);
        profileViewHolder2.progressBar.setVisibility(View.VISIBLE);
        profileViewHolder2.profileImage.setVisibility(View.GONE);
        // An empty string counts as no photo: length() <= 0 sends it to the default image instead
        // of Picasso. cancelRequest stops an older load for this recycled view.
        if (profileResponse.getPhotoUrl() == null || profileResponse.getPhotoUrl().length() <= 0) {
            profileViewHolder2.progressBar.setVisibility(View.GONE);
            profileViewHolder2.profileImage.setVisibility(View.VISIBLE);
            Picasso.with(this.context).cancelRequest(profileViewHolder2.profileImage);
            profileViewHolder2.profileImage.setImageResource(R.drawable.profile_default_photo);
        } else {
            Picasso.with(this.context).load(profileResponse.getPhotoUrl()).into(profileViewHolder2.profileImage, new ImageLoadHandler(this, profileViewHolder2.progressBar, profileViewHolder2.profileImage, 5));
        }
        profileViewHolder2.fullnameView.setText(profileResponse.getFullname());
        // distance to one decimal, when known, followed by the handle (as ProfileThumbnailAdapter)
        String raw = (profileResponse.distance > 0 ? String.format("%.1f km ", profileResponse.distance) : "") + "@" + profileResponse.getUsername();
        profileViewHolder2.usernameView.setText(raw);
        // Visibility is set in both branches so recycled rows drop the prior profile's online and
        // verified markers.
        if (profileResponse.online) {
            profileViewHolder2.onlineIcon.setVisibility(View.VISIBLE);
        } else {
            profileViewHolder2.onlineIcon.setVisibility(View.GONE);
        }
        if (profileResponse.isVerified()) {
            profileViewHolder2.iconView.setVisibility(View.VISIBLE);
        } else {
            profileViewHolder2.iconView.setVisibility(View.GONE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        return new ProfileViewHolder2(LayoutInflater.from(container.getContext()).inflate(R.layout.profile_thumbnail, container, false));
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }
}
