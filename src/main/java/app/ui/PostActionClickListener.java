/*
 * Handles the choices in a FeedFragment post's action sheet, and each choice dismisses the sheet
 * first. Mode 0 copies the post link to the clipboard, and mode 1 opens the link with an
 * ACTION_VIEW intent. Any other mode hides the post's author by recording them in the local
 * database and removing their posts from the loaded list.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

import java.util.Iterator;

import model.FeedItem;

public final class PostActionClickListener implements View.OnClickListener {
    public final int mode;
    public final FeedFragment sheet;
    public final FeedItem post;

    public PostActionClickListener(FeedFragment feedFragment, FeedItem feedItem, int mode) {
        this.mode = mode;
        this.sheet = feedFragment;
        this.post = feedItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int mode = this.mode;
        FeedItem feedItem = this.post;
        FeedFragment feedFragment = this.sheet;
        switch (mode) {
            case 0:
                feedFragment.sheetDialog.dismiss();
                ((ClipboardManager) feedFragment.getActivity().getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("post url", feedItem.getLink()));
                Toast.makeText(feedFragment.getActivity(), feedFragment.getText(R.string.msg_post_link_copied), Toast.LENGTH_SHORT).show();
                return;
            case 1:
                feedFragment.sheetDialog.dismiss();
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(feedItem.getLink()));
                feedFragment.startActivity(intent);
                return;
            default:
                feedFragment.sheetDialog.dismiss();
                // The author is recorded only if not already hidden, with the time in whole
                // seconds: for example, 12,345 ms becomes 12.
                if (!App.getInstance().db.isUserHidden(feedItem.fromUserId)) {
                    App.getInstance().db.hideUser(feedItem.fromUserId, System.currentTimeMillis() / 1000);
                }
                // Drop the author's posts from the current list
                Iterator iterator = feedFragment.items.iterator();
                while (iterator.hasNext()) {
                    FeedItem next = (FeedItem) iterator.next();
                    if (next.itemType == 0 && next.fromUserId == feedItem.fromUserId) {
                        iterator.remove();
                    }
                }
                // The whole list is refreshed because any number of rows may have been removed.
                feedFragment.adapter.notifyDataSetChanged();
                return;
        }
    }
}
