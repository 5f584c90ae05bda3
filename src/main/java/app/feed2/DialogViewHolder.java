/*
 * Caches the views of one chat-dialog row so that DialogsListAdapter can bind data to them without
 * repeated lookups. The constructor resolves each field once from the inflated row.
 */
package app.feed2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularimageview.CircularImageView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

public final class DialogViewHolder extends RecyclerView.ViewHolder {

    public final LinearLayout parentLayout;
    public final TextView titleView;
    public final TextView subtitleView;
    public final EmojiconTextView messageView;
    public final TextView countView;
    public final TextView timeView;
    public final CircularImageView imageView;
    public final CircularImageView onlineView;
    public final CircularImageView verifiedView;

    /**
     * Resolves every child view by id once, after super has stored rootView as itemView.
     * findViewById returns null for an id that is missing from the inflated row, so the first bind
     * that uses that field would throw NullPointerException.
     */
    public DialogViewHolder(View rootView) {
        super(rootView);
        titleView = itemView.findViewById(R.id.title);
        subtitleView = itemView.findViewById(ir.tallarel.network.R.id.subtitle);
        messageView = itemView.findViewById(ir.tallarel.network.R.id.message);
        countView = itemView.findViewById(ir.tallarel.network.R.id.count);
        timeView = itemView.findViewById(R.id.time);
        imageView = itemView.findViewById(ir.tallarel.network.R.id.image);
        parentLayout = itemView.findViewById(ir.tallarel.network.R.id.parent);
        onlineView = itemView.findViewById(ir.tallarel.network.R.id.online);
        verifiedView = itemView.findViewById(ir.tallarel.network.R.id.verified);

    }
}
