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

/**
 * Acts on a post's link from a PostListFragment bottom sheet: mode 0 copies it to the clipboard
 * and confirms with a toast, and any other mode opens it with ACTION_VIEW. Both branches dismiss
 * the sheet before acting.
 */
public final class LinkActionListener implements View.OnClickListener {

    public final int mode;
    public final PostListFragment fragment;
    public final FeedItem item;

    public LinkActionListener(PostListFragment fragment, FeedItem item, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                fragment.sheetDialog.dismiss();
                ((ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("post url", item.getLink()));
                Toast.makeText(fragment.getActivity(), fragment.getText(R.string.msg_post_link_copied), Toast.LENGTH_SHORT).show();
                break;

            default:
                fragment.sheetDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The link string is parsed into a Uri so the system can pick an app that handles
                // it.
                intent.setData(Uri.parse(item.getLink()));
                fragment.startActivity(intent);
                break;
        }
    }

}
