/*
 * Looks up the views of one notification row once, when the holder is created, so binding can set
 * them directly each time the row is reused.
 */
package app.feed2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularimageview.CircularImageView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

public final class NotificationViewHolder extends RecyclerView.ViewHolder
{
    final public TextView titleView;
    final public EmojiconTextView messageView;
    final public TextView timeView;
    final public CircularImageView imageView;
    final public LinearLayout parentLayout;
    final public CircularImageView onlineIcon;
    final public CircularImageView verifiedIcon;
    final public CircularImageView iconView;

    public NotificationViewHolder(View view) {
        super(view);
        // Title, time and icon ids are resolved from the androidx.media R class and the others
        // from the app's R, so the row layout has to carry ids from both; a missing id leaves that
        // field null.
        titleView = view.findViewById(R.id.title);
        messageView = view.findViewById(ir.tallarel.network.R.id.message);
        timeView = view.findViewById(R.id.time);
        imageView = view.findViewById(ir.tallarel.network.R.id.image);
        parentLayout = view.findViewById(ir.tallarel.network.R.id.parent);
        onlineIcon = view.findViewById(ir.tallarel.network.R.id.online);
        verifiedIcon = view.findViewById(ir.tallarel.network.R.id.verified);
        iconView = view.findViewById(R.id.icon);
    }
}
