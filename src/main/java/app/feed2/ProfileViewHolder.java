/*
 * Looks up the views of one profile list row once, when the holder is created, so an adapter can
 * set them directly each time the row is reused. Any id missing from the inflated layout leaves
 * its field null.
 */
package app.feed2;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;

import ir.tallarel.network.R;

public final class ProfileViewHolder extends RecyclerView.ViewHolder {
    public final MaterialRippleLayout rippleLayout;
    public final ImageView profileImage;
    public final TextView fullnameView;
    public final TextView usernameView;
    public final ImageView onlineIcon;
    public final ImageView icon;
    public final ProgressBar progressBar;

    /**
     * The view passed in must be the inflated row, since every lookup searches below it.
     */
    public ProfileViewHolder(View view) {
        super(view);
        rippleLayout = view.findViewById(R.id.parent);
        profileImage = view.findViewById(R.id.profileImg);
        fullnameView = view.findViewById(R.id.profileFullname);
        usernameView = view.findViewById(R.id.profileUsername);
        onlineIcon = view.findViewById(R.id.profileOnlineIcon);
        icon = view.findViewById(R.id.profileIcon);
        progressBar = view.findViewById(R.id.progressBar);
    }
}
