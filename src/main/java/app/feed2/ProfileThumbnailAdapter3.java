/*
 * Binds user profiles into profile_thumbnail cards of a RecyclerView. Each card shows the photo
 * loaded through Picasso, the full name, an @username, an online dot and a verified icon. Every
 * bind first shows the progress bar and hides the photo. ImageLoadHandler, built with code 6 and
 * given both views, is the Picasso callback for the result, while users without a photo URL get
 * the default image at once. This adapter attaches no click listener.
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
import model.UserProfile;
import com.squareup.picasso.Picasso;

public final class ProfileThumbnailAdapter3 extends RecyclerView.Adapter {
    public final Context context;
    public final List<UserProfile> users;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ProfileCardHolder holder = (ProfileCardHolder) viewHolder;
        // The list arrives raw-typed through the constructor, so this cast is where a
        // non-UserProfile entry would fail.
        UserProfile user = (UserProfile) this.users.get(position);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.profileImage.setVisibility(View.GONE);
        if (user.getPhotoUrl() != null && user.getPhotoUrl().length() > 0) {
            Picasso.with(this.context).load(user.getPhotoUrl()).into(holder.profileImage,
                    new ImageLoadHandler(this, holder.progressBar, holder.profileImage, 6));
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.profileImage.setVisibility(View.VISIBLE);
            // Cancelling any pending Picasso load for this recycled view keeps a late result from
            // replacing the default photo.
            Picasso.with(this.context).cancelRequest(holder.profileImage);
            holder.profileImage.setImageResource(R.drawable.profile_default_photo);
        }
        holder.fullname.setText(user.getFullname());
        // The username gets an @ prefix, so "user1" is shown as "@user1".
        holder.username.setText("@" + user.getUsername());
        // Both the online dot and the verified icon are set on every bind, so a recycled card
        // never keeps the previous user's state.
        if (user.online) {
            holder.onlineIcon.setVisibility(View.VISIBLE);
        } else {
            holder.onlineIcon.setVisibility(View.GONE);
        }

        if (user.isVerified()) {
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_thumbnail, parent, false);
        return new ProfileCardHolder(view);
    }

    @Override
    public final int getItemCount() {
        return users.size();
    }

    /**
     * The list is stored as passed, with no copy and no element type check.
     */
    public ProfileThumbnailAdapter3(FragmentActivity context, ArrayList users){
        this.context = (Context)context;
        this.users = users;
    }
}
