/*
 * Handles two link actions from a StreamFragment post menu, and both first dismiss the fragment's
 * pagingHelper. Type 0 copies the post's link to the clipboard and shows a toast. Any other type
 * opens the link through an ACTION_VIEW intent.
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

public final class PostLinkClickListener implements View.OnClickListener {
    public final int type;
    public final FeedItem post;
    public final StreamFragment fragment;

    public PostLinkClickListener(StreamFragment fragment, FeedItem post, int type) {
        this.type = type;
        this.fragment = fragment;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        if(this.type == 0) {
            this.fragment.pagingHelper.dismiss();

            ClipboardManager clipboard = (ClipboardManager) this.fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // "post url" is the clip's label; the clipboard text itself is post.getLink().
            ClipData clip = ClipData.newPlainText("post url", post.getLink());
            clipboard.setPrimaryClip(clip);

            Toast.makeText(this.fragment.getActivity(), this.fragment.getText(R.string.msg_post_link_copied), Toast.LENGTH_SHORT).show();
        }
        else {

            this.fragment.pagingHelper.dismiss();

            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            // The system picks the app that handles the parsed link; if none can, startActivity
            // throws ActivityNotFoundException.
            browserIntent.setData(Uri.parse(post.getLink()));
            this.fragment.startActivity(browserIntent);
        }
    }
}
