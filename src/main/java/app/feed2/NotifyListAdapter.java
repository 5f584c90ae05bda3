/*
 * Binds a list of NotificationItem objects to notification rows. The avatar is loaded with Glide
 * through an ImageLoadListener, or replaced by the default photo when there is no user or URL. The
 * numeric type picks the message text and icon. Taps on the row and on the avatar go to
 * ProfileComposables with the row position. The list is held by reference, so changes the caller
 * makes show up after the adapter is notified.
 */
package app.feed2;

import android.view.LayoutInflater;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import ir.tallarel.network.R;

import app.common.Adapter;
import app.http2.DelegateClickListener;
import model.NotificationItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class NotifyListAdapter extends RecyclerView.Adapter implements Adapter
{
    public DelegateClickListener clickListener;
    final public Context context;
    final public List items;

    public NotifyListAdapter(FragmentActivity activity, ArrayList notifications) {
        this.context = activity;
        this.items = notifications;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        NotificationViewHolder viewHolder2 = (NotificationViewHolder) viewHolder;
        NotificationItem notificationItem = (NotificationItem) items.get(position);
        // Both badges are hidden on every bind, so a recycled row never keeps them.
        viewHolder2.onlineIcon.setVisibility(View.GONE);
        viewHolder2.verifiedIcon.setVisibility(View.GONE);
        // With no user id or an empty URL, any pending Glide load on the recycled view is cleared
        // first so an earlier row's image cannot land later, then the default photo is shown.
        if (notificationItem.userId == 0 || notificationItem.avatarUrl.length() <= 0) {
            com.bumptech.glide.Glide.with(context).clear(viewHolder2.imageView);
            viewHolder2.imageView.setImageResource(R.drawable.profile_default_photo);
        } else {
            // If building the request throws, the error is only logged and the row is bound
            // without changing the avatar.
            try {
                com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(context).load(notificationItem.avatarUrl);
                request.addListener(new ImageLoadListener(viewHolder2.imageView, 1));
                request.into(viewHolder2.imageView);
            } catch (Exception e) {
                Log.e("NotifyListAdapter", e.toString());
            }
        }
        viewHolder2.titleView.setText(notificationItem.title);
        // The type code selects the text and icon. 0 is a reaction, whose icon depends on
        // reactionType 1 to 5, with anything else using the neutral icon. 3, 7 and 10 are comments
        // and 15 is a mention. 4 is a reply, 6 a gift, and 8 and 11 replies with the comment icon.
        // 9 and 12 are image and video likes. 2004 and 2008 are rejected photo or cover. Any other
        // code falls through to a follow request. Example: type 11 shows the reply label with
        // notify_comment.
        if (notificationItem.type == 0) {
            viewHolder2.titleView.setText(notificationItem.title);
            viewHolder2.messageView.setText(context.getText(R.string.label_reacted_item));
            int i = notificationItem.reactionType;
            if (i == 1) {
                viewHolder2.iconView.setImageResource(R.drawable.ic_reaction_1);
            } else if (i == 2) {
                viewHolder2.iconView.setImageResource(R.drawable.ic_reaction_2);
            } else if (i == 3) {
                viewHolder2.iconView.setImageResource(R.drawable.ic_reaction_3);
            } else if (i == 4) {
                viewHolder2.iconView.setImageResource(R.drawable.ic_reaction_4);
            } else if (i == 5) {
                viewHolder2.iconView.setImageResource(R.drawable.ic_reaction_5);
            } else {
                viewHolder2.iconView.setImageResource(R.drawable.ic_reaction_0);
            }
        } else if (notificationItem.type == 3 || notificationItem.type == 7 || notificationItem.type == 10) {
            viewHolder2.titleView.setText(notificationItem.title);
            viewHolder2.messageView.setText(context.getText(R.string.label_comment_added));
            viewHolder2.iconView.setImageResource(R.drawable.notify_comment);
        }
        else if (notificationItem.type == 15) {
            viewHolder2.titleView.setText(notificationItem.title);
            viewHolder2.messageView.setText(context.getText(R.string.label_mentioned_you));
            viewHolder2.iconView.setImageResource(R.drawable.notify_comment);
        }
        else if (notificationItem.type == 4) {
            viewHolder2.titleView.setText(notificationItem.title);
            viewHolder2.messageView.setText(context.getText(R.string.label_comment_reply_added));
            viewHolder2.iconView.setImageResource(R.drawable.notify_reply);
        } else if (notificationItem.type == 6) {
            viewHolder2.titleView.setText(notificationItem.title);
            viewHolder2.messageView.setText(context.getText(R.string.label_gift_added));
            viewHolder2.iconView.setImageResource(R.drawable.notify_gift);
        } else if (notificationItem.type == 8 || notificationItem.type == 11) {
            viewHolder2.titleView.setText(notificationItem.title);
            viewHolder2.messageView.setText(context.getText(R.string.label_comment_reply_added));
            viewHolder2.iconView.setImageResource(R.drawable.notify_comment);
        } else if (notificationItem.type == 9) {
            viewHolder2.titleView.setText(notificationItem.title);
            viewHolder2.messageView.setText(context.getText(R.string.label_likes_image));
            viewHolder2.iconView.setImageResource(R.drawable.notify_like);
        } else if (notificationItem.type == 12) {
            viewHolder2.titleView.setText(notificationItem.title);
            viewHolder2.messageView.setText(context.getText(R.string.label_likes_video));
            viewHolder2.iconView.setImageResource(R.drawable.notify_like);
        } else if (notificationItem.type == 2004) {
            viewHolder2.imageView.setImageResource(R.drawable.def_photo);
            viewHolder2.titleView.setText(context.getString(R.string.app_name));
            // The rejection string is formatted with the app name, which also replaces the sender
            // as the title.
            viewHolder2.messageView.setText(String.format(Locale.getDefault(), context.getString(R.string.label_profile_photo_rejected_new), context.getString(R.string.app_name)));
            viewHolder2.iconView.setImageResource(R.drawable.notify_rejected);
        } else if (notificationItem.type == 2008) {
            viewHolder2.imageView.setImageResource(R.drawable.def_photo);
            viewHolder2.titleView.setText(context.getString(R.string.app_name));
            viewHolder2.messageView.setText(String.format(Locale.getDefault(), context.getString(R.string.label_profile_cover_rejected_new), context.getString(R.string.app_name)));
            viewHolder2.iconView.setImageResource(R.drawable.notify_rejected);
        } else {
            viewHolder2.titleView.setText(notificationItem.title);
            viewHolder2.messageView.setText(context.getText(R.string.label_friend_request_added));
            viewHolder2.iconView.setImageResource(R.drawable.notify_follower);
        }
        viewHolder2.timeView.setText(notificationItem.time);
        // The position is captured at bind time; 0 marks a tap on the whole row and 1 a tap on the
        // avatar.
        viewHolder2.parentLayout.setOnClickListener(new ProfileComposables(this, position, 0));

        viewHolder2.imageView.setOnClickListener(new ProfileComposables(this, position, 1));
    }

    /**
     * The second parameter is the view type, which is ignored because every row uses the same
     * layout.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return new NotificationViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_notification_list_row, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // Reports the size of the shared list, so items added by the caller count as soon as they
        // are in it.
        return items.size();
    }
}
