/*
 * Holds the ripple container, image and progress bar of one feeling thumbnail, looked up once by
 * id so that FeelingsListAdapter can switch between the loading and loaded states.
 */
package app.feed2;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;

import ir.tallarel.network.R;

public final class FeelingViewHolder extends RecyclerView.ViewHolder {

    public final MaterialRippleLayout parentLayout;
    public final ImageView feelingImage;
    public final ProgressBar progressBar;

    public FeelingViewHolder(View root) {
        super(root);
        parentLayout = itemView.findViewById(R.id.parent);

        feelingImage = itemView.findViewById(R.id.feelingImg);
        progressBar = itemView.findViewById(R.id.progressBar);

    }
}
