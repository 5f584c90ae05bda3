/*
 * Looks up the image, name, username, online icon, extra icon and progress bar of a profile
 * thumbnail row once by id, and exposes them as final fields for an adapter to bind.
 */
package app.feed2;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;

import ir.tallarel.network.R;

public final class ProfileViewHolder2 extends RecyclerView.ViewHolder {

    public final ImageView profileImage;
    public final TextView fullnameView;
    public final TextView usernameView;
    public final ImageView onlineIcon;
    public final ImageView iconView;
    public final ProgressBar progressBar;

    /**
     * Every id must be present in the inflated layout. A missing id leaves its field null, and the
     * first bind that uses it throws.
     */
    public ProfileViewHolder2(View root) {
        super(root);
        MaterialRippleLayout rippleLayout = itemView.findViewById(R.id.parent);
        profileImage = itemView.findViewById(R.id.profileImg);
        fullnameView = itemView.findViewById(R.id.profileFullname);
        usernameView = itemView.findViewById(R.id.profileUsername);
        onlineIcon = itemView.findViewById(R.id.profileOnlineIcon);
        iconView = itemView.findViewById(R.id.profileIcon);
        progressBar = itemView.findViewById(R.id.progressBar);

    }
}
