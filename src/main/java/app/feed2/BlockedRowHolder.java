/*
 * Caches the five child views of a blocked-user row so BlockedListAdapter can rebind a recycled
 * row without repeating the view lookups.
 */
package app.feed2;

import android.widget.Button;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;

public final class BlockedRowHolder {
    public Button actionButton;
    public CircularImageView avatar;
    public TextView fullName;
    public TextView reason;
    public TextView timeAgo;
}
