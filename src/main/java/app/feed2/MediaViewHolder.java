/*
 * Holds the views of one media row, looked up once when the holder is created: the ripple
 * container that takes row taps, the thumbnail, play icon, delete button and progress spinner.
 */
package app.feed2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;

import ir.tallarel.network.R;

public final class MediaViewHolder extends RecyclerView.ViewHolder {
    public final MaterialRippleLayout parent;
    public final ImageView thumbnail;
    public final ImageView playIcon;
    public final LinearLayout deleteButton;
    public final ProgressBar progressBar;
    public MediaViewHolder(View view) {
        super(view);
        parent = view.findViewById(R.id.parent);
        thumbnail = view.findViewById(R.id.thumbnail);
        playIcon = view.findViewById(R.id.play_icon);
        deleteButton = view.findViewById(R.id.delete);
        progressBar = view.findViewById(R.id.progressBar);
    }
}
