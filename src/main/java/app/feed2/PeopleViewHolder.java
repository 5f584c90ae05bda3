/*
 * Caches the views of one people-list row, looked up by id once, so that PeopleListAdapter can set
 * text, images and badge visibility on each bind without searching the view tree.
 */
package app.feed2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularimageview.CircularImageView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

public final class PeopleViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;
    public final EmojiconTextView messageView;
    public final TextView timeView;
    public final CircularImageView imageView;
    public final LinearLayout parentLayout;
    public final CircularImageView iconView;
    public final CircularImageView onlineView;
    public final CircularImageView verifiedView;

    /**
     * Each id must exist in the inflated row layout. Otherwise findViewById returns null, and the
     * adapter's first call on that field throws NullPointerException.
     */
    public PeopleViewHolder(View rootView) {
        super(rootView);
        titleView = itemView.findViewById(R.id.title);
        messageView = itemView.findViewById(ir.tallarel.network.R.id.message);
        timeView = itemView.findViewById(R.id.time);
        imageView = itemView.findViewById(ir.tallarel.network.R.id.image);
        parentLayout = itemView.findViewById(ir.tallarel.network.R.id.parent);
        iconView = itemView.findViewById(R.id.icon);
        onlineView = itemView.findViewById(ir.tallarel.network.R.id.online);
        verifiedView = itemView.findViewById(ir.tallarel.network.R.id.verified);
    }

}
