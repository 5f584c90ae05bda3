/*
 * Binds UserProfile entries to people-list rows that show an avatar, full name, online and
 * verified badges and a reaction icon. onCreateViewHolder inflates the row into a
 * PeopleViewHolder. onBindViewHolder fills it from the item at the position and loads avatars
 * through Glide with ImageLoadListener in mode 2. Clicks on the row and on the avatar go to
 * PeopleClickListener, where only the avatar's action 1 opens the profile.
 */
package app.feed2;

import android.view.LayoutInflater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.common.Adapter;
import model.UserProfile;
import ir.tallarel.network.R;

import java.util.ArrayList;
import java.util.List;

public final class PeopleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Adapter {

    public final Context context;
    public final List items;

    public PeopleListAdapter(FragmentActivity context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_people_list_row, parent, false);
        return new PeopleViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PeopleViewHolder viewHolder = (PeopleViewHolder) holder;
        UserProfile item = (UserProfile) items.get(position);

        // Hides every optional view first. Message and time stay hidden for every item, while
        // online and verified are switched back on below as needed.
        viewHolder.onlineView.setVisibility(View.GONE);
        viewHolder.verifiedView.setVisibility(View.GONE);
        viewHolder.messageView.setVisibility(View.GONE);
        viewHolder.timeView.setVisibility(View.GONE);

        if (item.getPhotoUrl() != null  && item.getPhotoUrl().length() > 0) {
            com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(context).load(item.getPhotoUrl());
            request.addListener(new ImageLoadListener(viewHolder.imageView, 2));
            request.into(viewHolder.imageView);
        } else {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            // Clearing the Glide target stops an earlier load for this recycled row from replacing
            // the default photo.
            com.bumptech.glide.Glide.with(context).clear(viewHolder.imageView);
            viewHolder.imageView.setImageResource(R.drawable.profile_default_photo);
        }

        viewHolder.titleView.setText(item.getFullname());

        if (item.online) {
            viewHolder.onlineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.onlineView.setVisibility(View.GONE);
        }

        if (item.isVerified()) {
            viewHolder.verifiedView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.verifiedView.setVisibility(View.GONE);
        }

        //type 0 to 5
        int icon;
        // Reaction values 1 to 5 pick the matching icon. Zero, negative values and anything above
        // 5 fall back to ic_reaction_0, e.g. 7 shows the same icon as 0.
        switch (item.reaction) {
            case 1:
                icon = R.drawable.ic_reaction_1;
                break;
            case 2:
                icon = R.drawable.ic_reaction_2;
                break;
            case 3:
                icon = R.drawable.ic_reaction_3;
                break;
            case 4:
                icon = R.drawable.ic_reaction_4;
                break;
            case 5:
                icon = R.drawable.ic_reaction_5;
                break;
            default:
                icon = R.drawable.ic_reaction_0;
                break;
        }
        viewHolder.iconView.setImageResource(icon);
        // The row passes action 0, which PeopleClickListener ignores, while the avatar's action 1
        // opens the profile.
        viewHolder.parentLayout.setOnClickListener(new PeopleClickListener(this, position, 0));

        //view profile click
        viewHolder.imageView.setOnClickListener(new PeopleClickListener(this, position, 1));

    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

}
