/*
 * Toggles the favorite state of one feed item when tapped from the repost sheet: the sheet is
 * closed, the item's local flag is flipped, the matching add or remove call is sent with the
 * item's id, and only that row is redrawn.
 */
package app.ui;

import android.view.View;

import model.FeedItem;

import net.rentarex.ItemActions;

public final class FavoriteClickListener implements View.OnClickListener {

    public final ItemStreamFragment fragment;
    public final FeedItem item;
    public final int position;

    public FavoriteClickListener(ItemStreamFragment fragment, FeedItem item, int position) {
        this.fragment = fragment;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        ItemStreamFragment fragment = this.fragment;
        FeedItem item = this.item;
        int position = this.position;
        fragment.repostSheet.dismiss();
        ItemActions actions = new ItemActions(fragment.getActivity());
        if (item.isFavorite()) {
            // The local flag changes before the request is made, so the row shows the new state
            // without waiting for a reply.
            item.favorite = Boolean.FALSE;
            actions.removeFromFavorites(item.id);
        } else {
            item.favorite = Boolean.TRUE;
            actions.addToFavorites(item.id);
        }
        if (fragment.adapter != null)
            fragment.adapter.notifyItemChanged(position);
    }
}
