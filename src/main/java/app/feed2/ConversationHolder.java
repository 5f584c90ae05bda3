/*
 * Holds the child views of one conversation row for a RecyclerView, resolving all eight by id once
 * when the holder is created so binding code can set them directly. Every field is final, so the
 * holder stays tied to the single view passed to its constructor.
 */
package app.feed2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularimageview.CircularImageView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

public final class ConversationHolder extends RecyclerView.ViewHolder {
    public final CircularImageView image;
    public final CircularImageView icon;
    public final LinearLayout parentLayout;
    public final EmojiconTextView message;
    public final CircularImageView onlineIcon;
    public final TextView time;
    public final TextView title;
    public final CircularImageView verifiedIcon;

    public ConversationHolder(View v) {
        super(v);
        // title, time and icon take their ids from the imported androidx.media.R. The other four
        // name ir.tallarel.network.R explicitly, so the layout must use the matching ids.
        title = (TextView) v.findViewById(R.id.title);
        message = (EmojiconTextView) v.findViewById(ir.tallarel.network.R.id.message);
        time = (TextView) v.findViewById(R.id.time);
        image = (CircularImageView) v.findViewById(ir.tallarel.network.R.id.image);
        parentLayout = (LinearLayout) v.findViewById(ir.tallarel.network.R.id.parent);
        onlineIcon = (CircularImageView) v.findViewById(ir.tallarel.network.R.id.online);
        verifiedIcon = (CircularImageView) v.findViewById(ir.tallarel.network.R.id.verified);
        // findViewById returns null when an id is absent from the inflated layout; the cast still
        // succeeds, so the field is left null and the problem only shows up when binding code uses
        // it.
        icon = (CircularImageView) v.findViewById(R.id.icon);
    }
}
