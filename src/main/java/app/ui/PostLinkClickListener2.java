/*
 * Handles the two buttons of a stream fragment's repost sheet for one post, and both close the
 * sheet before acting. One puts the post's link on the clipboard as plain text labelled "post url"
 * and confirms with a toast; the other hands the link to the system in an ACTION_VIEW intent so
 * another app can show it.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import ir.tallarel.network.R;
import model.FeedItem;

public final class PostLinkClickListener2 implements View.OnClickListener {
    public final int action;
    public final FeedItem post;
    public final ItemStreamFragment fragment;

    public PostLinkClickListener2(final ItemStreamFragment streamFragment, final FeedItem feedItem, final int action) {
        this.action = action;
        this.fragment = streamFragment;
        this.post = feedItem;
    }

    // Action 0 copies the post link to the clipboard, any other action opens it.
    @Override
    public void onClick(final View view) {
        switch (this.action) {
            case 0: {
                this.fragment.repostSheet.dismiss();
                final Context activity = this.fragment.getActivity();
                this.fragment.getActivity();
                // "clipboard" is the CLIPBOARD_SERVICE name, which is why the cast to
                // ClipboardManager holds.
                final ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService("clipboard");
                clipboardManager.setPrimaryClip(ClipData.newPlainText("post url", this.post.getLink()));
                Toast.makeText(this.fragment.getActivity(), this.fragment.getText(R.string.msg_post_link_copied), Toast.LENGTH_SHORT).show();
                return;
            }
            default: {
                this.fragment.repostSheet.dismiss();
                final Intent intent = new Intent("android.intent.action.VIEW");
                // Uri.parse does not check the link, and which app opens it is left to the system.
                intent.setData(Uri.parse(this.post.getLink()));
                this.fragment.startActivity(intent);
                return;
            }
        }
    }
}
