/*
 * Handles taps on a post's menu entries, and the id given at construction picks the entry. Both
 * branches first dismiss the fragment's menu dialog. Id 0 copies the post link and confirms with a
 * toast, and any other id opens the link through an ACTION_VIEW intent.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import ir.tallarel.network.R;
import model.FeedItem;

public final class PostMenuClickListener implements View.OnClickListener {

    public final int id;
    public final PopularFragment fragment;
    public final FeedItem post;

    public PostMenuClickListener(PopularFragment popularFragment, FeedItem item, int i) {
        this.id = i;
        this.fragment = popularFragment;
        this.post = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                this.fragment.menuDialog.dismiss();
                ((ClipboardManager) this.fragment.getActivity().getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("post url", this.post.getLink()));
                Toast.makeText(this.fragment.getActivity(), this.fragment.getText(R.string.msg_post_link_copied), Toast.LENGTH_SHORT).show();
                return;
            default:
                this.fragment.menuDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(this.post.getLink()));
                // If no installed app handles the parsed link, startActivity throws
                // ActivityNotFoundException.
                this.fragment.startActivity(intent);
                return;
        }
    }
}
