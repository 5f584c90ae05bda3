/*
 * Holds one friends spotlight cell: a ripple wrapper for clicks, the photo thumbnail, a name label
 * and a loading spinner.
 */
package app.feed2;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;

import ir.tallarel.network.R;

public final class SpotlightHolder extends RecyclerView.ViewHolder {
    public final MaterialRippleLayout ripple;
    public final ImageView thumbnail;
    public final TextView fullname;
    public final ProgressBar progressBar;

    /**
     * These ids must exist in friends_spotlight_thumbnail, the layout SpotlightAdapter inflates,
     * or the fields stay null.
     */
    public SpotlightHolder(View v) {
        super(v);
        this.ripple = (MaterialRippleLayout) v.findViewById(R.id.parent);
        this.thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
        this.fullname = (TextView) v.findViewById(R.id.fullname);
        this.progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
    }
}
