/*
 * Handles two link actions from a FavoritesFragment post menu, and both dismiss the fragment's
 * dialog first. Type 0 copies the post's link to the clipboard and shows a short toast. Any other
 * type opens the link through an ACTION_VIEW intent.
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

public final class ItemLinkClickListener implements View.OnClickListener {
    public final int type;
    public final FeedItem post;
    public final FavoritesFragment fragment;

    public ItemLinkClickListener(FavoritesFragment fragment, FeedItem post, int type) {
        this.type = type;
        this.fragment = fragment;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        if(this.type == 0) {
            fragment.dialog.dismiss();

            ClipboardManager clipboard = (ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // "post url" is only the clip's label; the copied text is post.getLink().
            ClipData clip = ClipData.newPlainText("post url", post.getLink());
            clipboard.setPrimaryClip(clip);

            Toast.makeText(fragment.getActivity(), fragment.getText(R.string.msg_post_link_copied), Toast.LENGTH_SHORT).show();
        }
        else {
            fragment.dialog.dismiss();

            // ACTION_VIEW with the parsed link lets the system choose a handler such as a browser;
            // if none exists, startActivity throws ActivityNotFoundException.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(post.getLink()));
            fragment.startActivity(browserIntent);
        }
    }
}
