/*
 * Shows user and hashtag suggestions for ComposeFragment from its own list. Avatars load through
 * the app's Volley ImageLoader. The ImageContainer of each load is stored in the avatar's tag, so
 * rebinding a recycled row can cancel the previous request. Tapping a row hands the item to
 * SuggestionClickListener with code 3.
 */
package app.feed2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

import java.util.ArrayList;

import app.ui.ComposeFragment;

/** RecyclerView adapter for the user and hashtag suggestions of ComposeFragment. */
public final class SuggestionAdapter extends RecyclerView.Adapter {
    public final ComposeFragment listener;
    public final Context context;
    /**
     * Starts empty and is owned by the adapter; getItemCount and binding read it directly, so
     * whoever changes it must notify the adapter.
     */
    public final ArrayList<SuggestionItem> suggestions = new ArrayList<>();
    public final com.android.volley.toolbox.ImageLoader imageLoader;

    public SuggestionAdapter(@NonNull FragmentActivity context, @NonNull ComposeFragment listener) {
        this.context = context;
        this.listener = listener;
        this.imageLoader = App.getInstance().getImageLoader();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_compose_suggestion, parent, false);
        return new SuggestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        SuggestionViewHolder holder = (SuggestionViewHolder) viewHolder;
        SuggestionItem item = suggestions.get(position);
        // The container from the row's previous bind is cancelled so its image cannot arrive after
        // this item is shown.
        Object pending = holder.avatar.getTag();
        if (pending instanceof com.android.volley.toolbox.ImageLoader.ImageContainer) {
            ((com.android.volley.toolbox.ImageLoader.ImageContainer) pending).cancelRequest();
        }
        holder.nameView.setText(item.title);
        holder.usernameView.setText(item.subtitle);

        // Items marked isPoll, which includes every hashtag from SuggestionItem.hashtag, show the
        // poll icon instead of an avatar.
        if (item.isPoll) {
            holder.avatar.setImageResource(R.drawable.ic_compose_poll);
        } else {
            int defaultRes = R.drawable.profile_default_photo;
            String url = item.avatarUrl;
            // A load starts only with a non-empty URL and a loader; the default photo serves as
            // both placeholder and error image, and any other case shows it at once.
            if (url != null && url.length() > 0 && imageLoader != null) {
                holder.avatar.setTag(imageLoader.get(url, com.android.volley.toolbox.ImageLoader.getImageListener(holder.avatar, defaultRes, defaultRes)));
            } else {
                holder.avatar.setImageResource(defaultRes);
            }
        }

        holder.itemView.setOnClickListener(new app.callbacks.SuggestionClickListener(3, this, item));
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }
}
