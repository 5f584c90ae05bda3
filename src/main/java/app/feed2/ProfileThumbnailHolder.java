package app.feed2;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;

import ir.tallarel.network.R;

/**
 * Row views of profile_thumbnail, looked up once. ProfileListAdapter puts the row click on ripple.
 * A missing id leaves its field null.
 */
public final class ProfileThumbnailHolder extends RecyclerView.ViewHolder {
    public final MaterialRippleLayout ripple;
    public final ImageView photo;
    public final TextView fullname;
    public final TextView username;
    public final ImageView onlineIcon;
    public final ImageView icon;
    public final ProgressBar progressBar;

    public ProfileThumbnailHolder(View v) {
        super(v);
        this.ripple = (MaterialRippleLayout) v.findViewById(R.id.parent);
        this.photo = (ImageView) v.findViewById(R.id.profileImg);
        this.fullname = (TextView) v.findViewById(R.id.profileFullname);
        this.username = (TextView) v.findViewById(R.id.profileUsername);
        this.onlineIcon = (ImageView) v.findViewById(R.id.profileOnlineIcon);
        this.icon = (ImageView) v.findViewById(R.id.profileIcon);
        this.progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
    }

}
