/*
 * Binds UserProfile entries into spotlight cells that show a photo and the person's name. A cell
 * starts with the name hidden and a spinner over the thumbnail. With no photo URL, the default
 * photo and the name show at once. Otherwise Glide loads the photo, and ImageLoadListener3 in
 * label mode hides the spinner and reveals the name when the request ends.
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

import model.UserProfile;
import app.ui.FeedItemClickListener;
import app.ui.ProfileResponseHandler;

public final class SpotlightAdapter extends RecyclerView.Adapter {
    public ProfileResponseHandler clickListener;
    public final Context context;
    public final List items;

    public SpotlightAdapter(FragmentActivity activity, ArrayList profiles) {
        this.context = activity;
        this.items = profiles;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        SpotlightHolder spotlightHolder = (SpotlightHolder) viewHolder;
        UserProfile userProfile = (UserProfile) this.items.get(index);
        // The reset comes first because holders are recycled, and a previous profile may have left
        // the name shown or the spinner hidden.
        spotlightHolder.fullname.setVisibility(View.GONE);
        spotlightHolder.thumbnail.setVisibility(View.VISIBLE);
        spotlightHolder.progressBar.setVisibility(View.VISIBLE);
        spotlightHolder.fullname.setText(userProfile.getFullname());
        if (userProfile.getPhotoUrl() == null || userProfile.getPhotoUrl().length() <= 0) {
            spotlightHolder.progressBar.setVisibility(View.GONE);
            // Clearing any Glide request still pending on this recycled thumbnail keeps a previous
            // profile's photo from landing after the default is set.
            com.bumptech.glide.Glide.with(this.context).clear(spotlightHolder.thumbnail);
            spotlightHolder.thumbnail.setImageResource(R.drawable.profile_default_photo);
            spotlightHolder.fullname.setVisibility(View.VISIBLE);
        } else {
            com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(this.context).load(userProfile.getPhotoUrl());
            // The listener has to be attached before into(), which starts the load. On failure it
            // puts the default photo on the thumbnail.
            request.listener(new ImageLoadListener3(spotlightHolder.fullname, spotlightHolder.progressBar, spotlightHolder.thumbnail));
            request.into(spotlightHolder.thumbnail);
        }

        // Each bind attaches a fresh listener holding this position and profile, replacing the one
        // from any earlier bind of this holder.
        spotlightHolder.ripple.setOnClickListener(new FeedItemClickListener(index, this, 8, userProfile));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        return new SpotlightHolder(LayoutInflater.from(container.getContext()).inflate(R.layout.friends_spotlight_thumbnail, container, false));
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }
}
