/*
 * Copies a post's link to the clipboard with a confirmation toast, or opens it with whatever app
 * handles the link, depending on the sheet button's action.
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

/**
 * Link entries of the profile's post sheet: action 0 copies the post link, any other action opens it.
 * The sheet is closed first in both cases.
 */
public final class ProfileUrlClickListener implements View.OnClickListener {
    public final int action;
    public final FeedItem post;
    public final ProfileFragment fragment;

    public ProfileUrlClickListener(ProfileFragment fragment, FeedItem post, int action) {
        this.action = action;
        this.fragment = fragment;
        this.post = post;
    }

    @Override
    public void onClick(View view) {
        // Closed first so the sheet is gone behind the toast or the opened app.
        fragment.sheetDialog.dismiss();
        if (action == 0) {
            ClipboardManager clipboard = (ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // getLink supplies the text; "post url" is only the clip's label.
            clipboard.setPrimaryClip(ClipData.newPlainText("post url", post.getLink()));
            Toast.makeText(fragment.getActivity(), fragment.getText(R.string.msg_post_link_copied), Toast.LENGTH_SHORT).show();
        } else {
            // ACTION_VIEW with the parsed link lets the system choose the app that opens it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(post.getLink()));
            fragment.startActivity(intent);
        }
    }
}
