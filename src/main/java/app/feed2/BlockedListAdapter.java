/*
 * Feeds a ListView with one row per blocked user, taken from the list passed in at construction.
 * getView inflates blacklist_row only when no recycled view is offered, caches the row's child
 * views in a BlockedRowHolder stored as the view's tag, and rebinds the name, verified badge,
 * avatar and time text on every call. Each child view is tagged with its row position, and the
 * avatar also carries the holder under the blockedUser id. Click handling goes to
 * ProfileClickListener objects on the avatar and name, and to a ListActionListener with code 3 on
 * the action button.
 */
package app.feed2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mikhaellopez.circularimageview.CircularImageView;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

import java.util.ArrayList;
import java.util.List;

import app.common.Adapter;
import model.BlockedUser;
import app.ui.ListActionListener;
import net.rentarex.BlockListener;

public final class BlockedListAdapter extends BaseAdapter implements Adapter {
    public final Activity activity;
    /**
     * Kept by reference rather than copied, so changes the owner makes to this list appear after
     * notifyDataSetChanged; getCount, getItem and getView all index straight into it.
     */
    public final List<BlockedUser> blocked;
    /**
     * Taken from the App singleton at construction; getView fetches it again if the field has been
     * set to null.
     */
    public com.android.volley.toolbox.ImageLoader imageLoader = App.getInstance().getImageLoader();
    public final BlockListener listener;
    /**
     * Created lazily on the first getView call from the activity's layout inflater service, then
     * reused for every later row.
     */
    public LayoutInflater inflater;

    @Override
    public final int getCount() {
        return blocked.size();
    }

    @Override
    public final Object getItem(int position) {
        return blocked.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The row position serves as the item id, so after a removal the rows below it take new
        // ids.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        BlockedRowHolder holder;
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // A null convertView means there is no recycled row: inflate one, look up its children
        // once and keep them in the holder tag. The avatar and name listeners are attached only
        // here because they do not depend on which row is shown.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.blacklist_row, null);
            holder = new BlockedRowHolder();
            holder.avatar = (CircularImageView) convertView.findViewById(R.id.blockedUser);
            holder.fullName = (TextView) convertView.findViewById(R.id.blockedUserFullname);
            holder.reason = (TextView) convertView.findViewById(R.id.blockedReason);
            holder.timeAgo = (TextView) convertView.findViewById(R.id.blockedTimeAgo);
            holder.actionButton = (Button) convertView.findViewById(R.id.blockedAction);
            convertView.setTag(holder);
            holder.avatar.setOnClickListener(new ProfileClickListener(this, 0));
            holder.fullName.setOnClickListener(new ProfileClickListener(this, 1));
        } else {
            // A recycled row reuses the holder cached in its tag, which skips the findViewById
            // lookups.
            holder = (BlockedRowHolder) convertView.getTag();
        }

        if (this.imageLoader == null) {
            this.imageLoader = App.getInstance().getImageLoader();
        }

        // The position tags are refreshed on every bind because a recycled view may have shown a
        // different row before.
        holder.timeAgo.setTag(position);
        holder.reason.setTag(position);
        holder.fullName.setTag(position);
        holder.actionButton.setTag(position);
        holder.avatar.setTag(position);
        // A second, keyed tag on the avatar holds the holder itself, alongside the plain position
        // tag.
        holder.avatar.setTag(R.id.blockedUser, holder);
        BlockedUser blacklistItem = blocked.get(position);
        holder.fullName.setText(blacklistItem.fullname);
        // Only verify == 1 shows the badge; otherwise the drawables are cleared so a recycled row
        // does not keep the previous user's badge.
        if (blacklistItem.verify != 1) {
            holder.fullName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            holder.fullName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profile_verify_icon, 0);
        }

        // photoUrl must be non-null here. An empty URL shows the default photo without a request,
        // while a non-empty one is fetched with the default photo as both the loading image and
        // the error image.
        if (blacklistItem.photoUrl.length() > 0) {
            imageLoader.get(blacklistItem.photoUrl, com.android.volley.toolbox.ImageLoader.getImageListener(holder.avatar, R.drawable.profile_default_photo, R.drawable.profile_default_photo));
        } else {
            holder.avatar.setImageResource(R.drawable.profile_default_photo);
        }

        // Every row hides reason, so this adapter never displays the blockedReason text.
        holder.reason.setVisibility(View.GONE);
        holder.timeAgo.setText(blacklistItem.timeAgo);
        // A new listener is built on each bind with the current item, so the button acts on the
        // user shown now and not on the user the view was first created for.
        holder.actionButton.setOnClickListener(new ListActionListener(3, this, blacklistItem));
        return convertView;
    }

    /**
     * The activity is also the source of the layout inflater service used in getView.
     */
    public BlockedListAdapter(FragmentActivity activity, ArrayList<BlockedUser> blocked,
                       BlockListener listener) {
        this.activity = activity;
        this.blocked = blocked;
        this.listener = listener;
    }
}
