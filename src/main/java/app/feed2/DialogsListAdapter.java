/*
 * Binds a list of Dialog2 conversation records to RecyclerView rows. onCreateViewHolder inflates
 * one row layout and wraps it in a DialogViewHolder. onBindViewHolder copies the avatar, name,
 * last message, time and unread count from the record at the given position, and loads the avatar
 * with Glide. Row and avatar taps go through DialogClickListener with action codes 0 and 1, and
 * the items list is the same list object the caller passed in.
 */
package app.feed2;

import android.view.LayoutInflater;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.http2.DelegateClickListener;
import model.Dialog2;
import ir.tallarel.network.R;

import java.util.ArrayList;
import java.util.List;

public final class DialogsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    /**
     * Raw list stored by reference. Every element must be a Dialog2, or the cast in
     * onBindViewHolder throws ClassCastException.
     */
    public final List items;

    public DelegateClickListener fragment;

    public DialogsListAdapter(FragmentActivity context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_list_row, parent, false);
        return new DialogViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DialogViewHolder viewHolder = (DialogViewHolder) holder;
        Dialog2 item = (Dialog2) items.get(position);

        //verified
        viewHolder.onlineView.setVisibility(View.GONE);
        // Any nonzero withUserVerified shows the badge. The badge is set in both directions
        // because a recycled row keeps the previous item's visibility.
        if (item.withUserVerified != 0) {
            viewHolder.verifiedView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.verifiedView.setVisibility(View.GONE);
        }

        // Null is turned into an empty string on the record itself, so the length test below and
        // later binds always see a string.
        if (item.withUserPhotoUrl == null) {
            item.withUserPhotoUrl = "";
        }
        // A nonempty URL goes to Glide with an ImageLoadListener in mode 0. Any exception thrown
        // while building the request is logged and not rethrown.
        if (item.withUserPhotoUrl.length() > 0) {
            try {
                com.bumptech.glide.RequestManager requests = com.bumptech.glide.Glide.with(context);
                if (item.withUserPhotoUrl == null) {
                    item.withUserPhotoUrl = "";
                }
                com.bumptech.glide.RequestBuilder request = requests.load(item.withUserPhotoUrl);
                request.addListener(new ImageLoadListener(viewHolder.imageView, 0));
                request.into(viewHolder.imageView);

            } catch (Exception e) {
                Log.e("DialogsListAdapter", e.toString());
            }
        } else {
            // Clearing the Glide target stops a pending load for an earlier item in this recycled
            // row from later replacing the default photo.
            com.bumptech.glide.Glide.with(context).clear(viewHolder.imageView);
            viewHolder.imageView.setImageResource(R.drawable.profile_default_photo);
        }

        //title
        if (item.withUserFullname == null) {
            item.withUserFullname = "";
        }
        viewHolder.titleView.setText(item.withUserFullname);

        viewHolder.subtitleView.setVisibility(View.GONE);

        //message
        String lastMsg;
        if (item.lastMessage == null) {
            item.lastMessage = "";
        }
        // Empty text is treated as an image message and shown with a fixed label. Otherwise each
        // <br> becomes a space, e.g. "hi<br>there" shows as "hi there".
        if (item.lastMessage.length() != 0) {
            if (item.lastMessage == null) {
                item.lastMessage = "";
            }
            lastMsg = item.lastMessage.replaceAll("<br>", " ");
        } else {
            lastMsg = context.getString(R.string.label_last_message_image);
        }
        viewHolder.messageView.setText(lastMsg);

        //time
        String timeSTR;
        // Shows lastMessageAgo unchanged. An empty value leaves the time blank.
        if (item.lastMessageAgo.length() != 0) {
            timeSTR = item.lastMessageAgo;
        } else {
            timeSTR = "";
        }
        viewHolder.timeView.setText(timeSTR);

        //count
        if (item.unreadCount == 0) {
            viewHolder.countView.setVisibility(View.GONE);
        } else {
            viewHolder.countView.setVisibility(View.VISIBLE);
        }
        // The number is written even when the badge is hidden. For example, unreadCount 3 shows
        // "3", while 0 writes "0" into a gone view.
        viewHolder.countView.setText(Integer.toString(item.unreadCount));


        // Both listeners capture the position at bind time. The row passes action 0 and the avatar
        // below passes action 1.
        viewHolder.parentLayout.setOnClickListener(new DialogClickListener(this, position, 0));

        //view profile click
        viewHolder.imageView.setOnClickListener(new DialogClickListener(this, position, 1));

    }

    @Override
    public final int getItemCount() {
        // The row count follows the shared list's size, so changes to that list reach the
        // RecyclerView only after a notify call on this adapter.
        return this.items.size();
    }

}
