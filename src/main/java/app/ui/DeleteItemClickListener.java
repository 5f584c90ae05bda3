/*
 * Handles a dialog button chosen by kind: kind 0 only cancels the dialog, and any other kind
 * records the owner's post id with a timestamp in the app database if it is not there yet. It then
 * removes matching posts from the owner fragment's list and refreshes that fragment's adapter.
 */
package app.ui;

import android.content.DialogInterface;

import model.FeedItem;
import ir.tallarel.network.app.App;

import java.util.Iterator;

public final class DeleteItemClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final BlockConfirmListener owner;

    public DeleteItemClickListener(BlockConfirmListener owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogBox, int dialogChoice) {
        switch (this.kind) {
            case 0:
                dialogBox.cancel();
                return;
            default:
                final FeedItem deleteItemDetail = this.owner.post;
                final FeedFragment itemsFragment = this.owner.fragment;
                if (!App.getInstance().database.contains(deleteItemDetail.id)) {
                    // Whole seconds since the epoch, e.g. 5999 ms becomes 5.
                    long deleteTimestamp = System.currentTimeMillis() / 1000L;
                    App.getInstance().database.insert(deleteItemDetail.id, deleteTimestamp);
                }
                // An explicit Iterator lets remove() drop entries during the walk without a
                // ConcurrentModificationException.
                final Iterator<FeedItem> postIterator = itemsFragment.items.iterator();
                while (postIterator.hasNext()) {
                    final FeedItem targetPost = postIterator.next();
                    // Only entries with itemType 0 are compared by id; entries of other types that
                    // share the id stay in the list.
                    if (targetPost.itemType == 0) {
                        final long postId = targetPost.id;
                        if (postId == deleteItemDetail.id) {
                            postIterator.remove();
                        }
                    }
                }
                itemsFragment.adapter.notifyDataSetChanged();
        }
    }
}
