/*
 * Holds the views of one profile row, so an adapter can bind a user's photo, names, online marker,
 * icon and loading spinner without repeated lookups.
 */
package app.feed2;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;

import ir.tallarel.network.R;

public final class ProfileCardHolder extends RecyclerView.ViewHolder {
    public final ImageView profileImage;
    public final TextView fullname;
    public final TextView username;
    public final ImageView onlineIcon;
    public final ImageView icon;
    public final ProgressBar progressBar;

    /**
     * Each lookup casts to the field's type, so the inflated layout must define profileImg through
     * progressBar with matching classes. Absent ids leave fields null.
     */
    public ProfileCardHolder(View v) {
        super(v);
        MaterialRippleLayout ripple = (MaterialRippleLayout) v.findViewById(R.id.parent);

        this.profileImage = (ImageView) v.findViewById(R.id.profileImg);
        this.fullname = (TextView) v.findViewById(R.id.profileFullname);
        this.username = (TextView) v.findViewById(R.id.profileUsername);


        this.onlineIcon = (ImageView) v.findViewById(R.id.profileOnlineIcon);
        this.icon = (ImageView) v.findViewById(R.id.profileIcon);
        this.progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
    }
}
