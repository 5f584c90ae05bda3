/*
 * Click handler for the entries of a StreamFragment post menu, and every branch first dismisses
 * pagingHelper. Type 0 shares the item at position through ItemActions. Type 1 calls
 * showShareDialog. Type 2 opens a report dialog whose OK goes to PostActionDialogListener with
 * type 2. Any other type opens a delete confirmation whose Yes goes to PostActionDialogListener
 * with type 0. Type numbers here differ from the same actions in CommentMenuClickListener.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import ir.tallarel.network.R;
import net.rentarex.ItemActions;
import model.FeedItem;

public final class PostMenuClickListener2 implements View.OnClickListener {
    public final int type;
    public final StreamFragment fragment;
    public final int position;

    public PostMenuClickListener2(StreamFragment fragment, int position, int type) {
        this.type = type;
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if(this.type == 0) {
            fragment.pagingHelper.dismiss();

            // The cast assumes the entry at position is a FeedItem; any other type throws
            // ClassCastException.
            FeedItem item = (FeedItem) fragment.items.get(position);

            ItemActions actions = new ItemActions(fragment.getActivity());

            actions.shareItem(item);
        }
        else if(this.type == 1) {
            fragment.pagingHelper.dismiss();
            fragment.showShareDialog(position);
        }
        else if(this.type == 2) {
            fragment.pagingHelper.dismiss();

            // Four reasons; index 0 is preselected below, so one reason is always checked when OK
            // is pressed.
            final String[] reasons = {fragment.getText(R.string.label_profile_report_0).toString(), fragment.getText(R.string.label_profile_report_1).toString(), fragment.getText(R.string.label_profile_report_2).toString(), fragment.getText(R.string.label_profile_report_3).toString()};

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fragment.getActivity());
            // set title
            alertDialogBuilder.setTitle(fragment.getText(R.string.label_post_report_title));
            // set report reasons
            alertDialogBuilder.setSingleChoiceItems(reasons, 0, null);
            // set buttons
            alertDialogBuilder
                    .setCancelable(true)
                    .setNegativeButton(fragment.getText(R.string.action_cancel), new CancelClickListener(2))
                    .setPositiveButton(fragment.getText(R.string.action_ok), new PostActionDialogListener(fragment, position, 2));

            AlertDialog alert = alertDialogBuilder.create();
            alert.show();
        }
        else {
            fragment.pagingHelper.dismiss();

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fragment.getActivity());
            // set title
            alertDialogBuilder.setTitle(fragment.getText(R.string.label_delete));
            // set dialog message
            alertDialogBuilder
                    .setMessage(fragment.getText(R.string.label_delete_msg))
                    .setCancelable(true)
                    .setNegativeButton(fragment.getText(R.string.action_no), new CancelClickListener(0))
                    .setPositiveButton(fragment.getText(R.string.action_yes), new PostActionDialogListener(fragment, position, 0));

            AlertDialog alert = alertDialogBuilder.create();
            alert.show();
        }
    }
}
