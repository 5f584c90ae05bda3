package app.ui;

import android.view.View;

import java.util.Iterator;

import ir.tallarel.network.app.App;
import model.FeedItem;

/**
 * Mute entry of the post sheet in ItemStreamFragment: closes the sheet, records the author as
 * hidden (once, time in Unix seconds) and drops the author's posts from the list.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final ItemStreamFragment owner;
    public final FeedItem item;

    public ActionClickListener(int kind, ItemStreamFragment owner, FeedItem item) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (owner.repostSheet != null) {
            owner.repostSheet.dismiss();
        }
        if (!App.getInstance().db.isUserHidden(item.fromUserId)) {
            App.getInstance().db.hideUser(item.fromUserId, System.currentTimeMillis() / 1000);
        }
        Iterator iterator = owner.items.iterator();
        while (iterator.hasNext()) {
            FeedItem next = (FeedItem) iterator.next();
            if (next.itemType == 0 && next.fromUserId == item.fromUserId) {
                iterator.remove();
            }
        }
        owner.adapter.notifyDataSetChanged();
    }
}
