/*
 * Holds the views of one chat row, so ChatListAdapter looks them up once when the row is inflated.
 * Most views come in pairs, left for other senders and right for the current account; seenIcon
 * belongs to the right side.
 */
package app.feed2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import ir.tallarel.network.view.ResizableImageView;

public final class ChatViewHolder {
    public ResizableImageView leftImage;
    public LinearLayout leftItem;
    public CircularImageView leftUser;
    public EmojiconTextView leftMessage;
    public TextView leftTimeAgo;
    public TextView leftReport;
    public ResizableImageView rightImage;
    public LinearLayout rightItem;
    public CircularImageView rightUser;
    public EmojiconTextView rightMessage;
    public TextView rightTimeAgo;
    public ImageView seenIcon;
}
