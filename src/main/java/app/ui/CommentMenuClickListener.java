/*
 * Click handler for the entries of a FavoritesFragment post menu. Every branch first dismisses the
 * fragment's open dialog, then acts on the item at position. Type 0 opens a report dialog whose OK
 * button goes to PostMenuDialogListener with type 2. Type 1 opens a delete confirmation whose Yes
 * button goes to PostMenuDialogListener with type 0. Type 2 shares the item through ItemActions,
 * and any other type calls showShareDialog.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import ir.tallarel.network.R;
import net.rentarex.ItemActions;
import model.FeedItem;

public final class CommentMenuClickListener implements View.OnClickListener {
    public final int type;
    public final FavoritesFragment fragment;
    /**
     * Index into fragment.items, fixed when the listener is built, so it must still name the same
     * entry when the click arrives.
     */
    public final int position;

    public CommentMenuClickListener(FavoritesFragment fragment, int position, int type) {
        this.type = type;
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if(this.type == 0) {
            fragment.dialog.dismiss();

            // Four report reasons; setSingleChoiceItems below preselects index 0, so one reason is
            // checked even if the user taps none.
            final String[] reasons = {fragment.getText(R.string.label_profile_report_0).toString(), fragment.getText(R.string.label_profile_report_1).toString(), fragment.getText(R.string.label_profile_report_2).toString(), fragment.getText(R.string.label_profile_report_3).toString()};

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fragment.getActivity());
            // set title
            alertDialogBuilder.setTitle(fragment.getText(R.string.label_post_report_title));
            // set report reasons
            alertDialogBuilder.setSingleChoiceItems(reasons, 0, null);
            // set buttons
            alertDialogBuilder
                    .setCancelable(true)
                    .setNegativeButton(fragment.getText(R.string.action_cancel), new CancelClickListener2(2))
                    .setPositiveButton(fragment.getText(R.string.action_ok), new PostMenuDialogListener(fragment, position, 2));

            AlertDialog alert = alertDialogBuilder.create();
            alert.show();
        }
        else if(this.type == 1) {
            fragment.dialog.dismiss();

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fragment.getActivity());
            // set title
            alertDialogBuilder.setTitle(fragment.getText(R.string.label_delete));
            // set dialog message
            alertDialogBuilder
                    .setMessage(fragment.getText(R.string.label_delete_msg))
                    .setCancelable(true)
                    .setNegativeButton(fragment.getText(R.string.action_no), new CancelClickListener2(0))
                    .setPositiveButton(fragment.getText(R.string.action_yes), new PostMenuDialogListener(fragment, position, 0));

            AlertDialog alert = alertDialogBuilder.create();
            alert.show();
        }
        else if(this.type == 2) {
            fragment.dialog.dismiss();

            // The cast assumes the entry at position is a FeedItem; any other type throws
            // ClassCastException.
            FeedItem item = (FeedItem) fragment.items.get(position);

            ItemActions actions = new ItemActions(fragment.getActivity());

            actions.shareItem(item);
        }
        else {
            fragment.dialog.dismiss();
            fragment.showShareDialog(position);
        }
    }
}
