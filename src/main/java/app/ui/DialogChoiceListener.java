package app.ui;

import android.content.DialogInterface;

import ir.tallarel.network.NewItemFragment;
import ir.tallarel.network.R;

/**
 * The composer's "post to" dialog. Mode 0 is the list: 0 posts to everyone, 1 to friends only
 * (item.postMode), and the label shows the choice. Mode 1 is the cancel button.
 */
public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final NewItemClickListener listener;
    public final int mode;

    public DialogChoiceListener(NewItemClickListener listener, int mode) {
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mode == 0) {
            NewItemFragment fragment = listener.fragment;
            fragment.item.postMode = which;
            if (fragment.accessModeLabel != null) {
                fragment.accessModeLabel.setText(which == 0 ? R.string.label_post_to_public : R.string.label_post_to_friends);
            }
        }
        dialog.dismiss();
    }
}
