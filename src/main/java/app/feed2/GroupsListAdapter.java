/*
 * Binds group entries to RecyclerView rows, each showing a picture, a name, a description and a
 * follower count, and reports taps through an optional DelegateClickListener. Rows are recycled,
 * so every bind resets visibility and images before filling them in again.
 */
package app.feed2;

import android.view.LayoutInflater;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.Adapter;
import app.http2.DelegateClickListener;
import model.GroupItem;

import ir.tallarel.network.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GroupsListAdapter extends RecyclerView.Adapter implements Adapter {

    public final Context context;
    public final List<GroupItem> items;
    public DelegateClickListener listener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_list_row, parent, false);
        return new ConversationHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ConversationHolder conversation = (ConversationHolder) holder;
        GroupItem groupItem = items.get(position);
        // The icon views are hidden on every bind; otherwise a reused holder could keep a badge
        // from an earlier group.
        conversation.icon.setVisibility(View.GONE);
        conversation.onlineIcon.setVisibility(View.GONE);
        conversation.verifiedIcon.setVisibility(View.GONE);
        conversation.image.setVisibility(View.VISIBLE);

        // The verified badge appears only when verified equals 1.
        if(groupItem.verified == 1)
            conversation.verifiedIcon.setVisibility(View.VISIBLE);

        if (groupItem.imageUrl.length() > 0) {
            // Glide loads the picture with a 300 ms cross-fade factory; any exception is logged
            // and the view keeps what it already showed.
            try {
                com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(context).load(groupItem.imageUrl);
                request.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(
                        new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(false).build()));
                request.into(conversation.image);
            } catch (Exception e) {
                Log.e("GroupsListAdapter", e.toString());
            }
        } else {
            // Clearing cancels any Glide load still pending on a reused view, so it cannot replace
            // the default photo later.
            com.bumptech.glide.Glide.with(context).clear(conversation.image);
            conversation.image.setImageResource(R.drawable.profile_default_photo);
        }

        conversation.title.setText(groupItem.name);
        // A null description is replaced with an empty string in the item itself.
        if(groupItem.description == null)
            groupItem.description = "";
        conversation.message.setText(groupItem.description);
        // Builds the count followed by the localized label, for example 12 and the label gives "12
        // " plus the label text.
        conversation.time.setText(String.format(Locale.getDefault(),"%d %s", groupItem.followersCount, context.getString(R.string.label_followers)));

        // The position is captured when the row is bound, and the listener is read only at tap
        // time, so it can be set after the adapter is created.
        conversation.parentLayout.setOnClickListener(v -> {
            // check for the listener object
            // if not null go ahead and call the listener method
            // pass the adapter position that was clicked
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public GroupsListAdapter(final Context context, final ArrayList<GroupItem> items) {
        super();
        this.context = context;
        this.items = items;
    }
}
