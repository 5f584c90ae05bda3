/*
 * Handles the block option on a post's sheet. It closes the sheet and then asks the user, in a
 * cancelable yes/no dialog, to confirm hiding the post's content. Both answers go to
 * DeleteItemClickListener with this listener and a flag: 0 for no, 1 for yes.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import ir.tallarel.network.R;
import model.FeedItem;

public final class BlockConfirmListener implements View.OnClickListener {
    public final FeedFragment fragment;
    public final FeedItem post;

    public BlockConfirmListener(FeedFragment fragment, FeedItem post) {
        this.fragment = fragment;
        this.post = post;
    }

    @Override
    public void onClick(View view) {
        // The sheet is dismissed before the dialog is built, so only the confirmation stays on
        // screen.
        this.fragment.sheetDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity());
        builder.setTitle(this.fragment.getText(R.string.label_block));
        builder.setMessage(this.fragment.getText(R.string.label_hide_content));
        builder.setCancelable(true);
        builder.setNegativeButton(this.fragment.getText(R.string.action_no), new DeleteItemClickListener(this, 0));
        builder.setPositiveButton(this.fragment.getText(R.string.action_yes), new DeleteItemClickListener(this, 1));
        builder.show();
    }
}
