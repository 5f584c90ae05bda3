/*
 * Handles the buttons of a post options sheet in ItemStreamFragment; each action first dismisses
 * repostSheet and then acts on the item at position. Action 0 shows the repost sheet again for
 * that position, 1 opens a report dialog with four reasons, 2 opens a delete confirmation, and any
 * other value shares the item through ItemActions. The report and delete dialogs give the same
 * fragment and position to ReportOrDeleteDialogListener, with kinds 1 and 0, so nothing is acted
 * on until the positive button is pressed.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import model.FeedItem;
import ir.tallarel.network.R;
import net.rentarex.ItemActions;

public final class PostOptionsClickListener implements View.OnClickListener {
    public final int action;
    public final ItemStreamFragment postFragment;
    public final int position;

    public PostOptionsClickListener(ItemStreamFragment postFragment, int position, int action) {
        this.action = action;
        this.postFragment = postFragment;
        this.position = position;
    }

    @Override
    public void onClick(View clickedView) {
        switch (this.action) {
            case 0:
                this.postFragment.repostSheet.dismiss();
                this.postFragment.showRepostSheet(this.position);
                return;
            case 1:
                this.postFragment.repostSheet.dismiss();
                final String reasonTypes[] = {this.postFragment.getText(R.string.label_profile_report_0).toString(),
                        this.postFragment.getText(R.string.label_profile_report_1).toString(),
                        this.postFragment.getText(R.string.label_profile_report_2).toString(),
                        this.postFragment.getText(R.string.label_profile_report_3).toString()};
                final AlertDialog.Builder dialogBase = new AlertDialog.Builder(this.postFragment.getActivity());
                dialogBase.setTitle(this.postFragment.getText(R.string.label_post_report_title));
                // Reason 0 is preselected, and with no per-item listener, picking a reason only
                // moves the selection until a button is pressed.
                dialogBase.setSingleChoiceItems(reasonTypes, 0, null);
                dialogBase.setCancelable(true);
                dialogBase.setNegativeButton(this.postFragment.getText(R.string.action_cancel),
                        new CancelDialogListener(1));
                dialogBase.setPositiveButton(this.postFragment.getText(R.string.action_ok),
                        new ReportOrDeleteDialogListener(this.postFragment, this.position, 1));
                dialogBase.show();
                return;
            case 2:
                this.postFragment.repostSheet.dismiss();
                final AlertDialog.Builder dialog = new AlertDialog.Builder(this.postFragment.getActivity());
                dialog.setTitle(this.postFragment.getText(R.string.label_delete));
                dialog.setMessage(this.postFragment.getText(R.string.label_delete_msg));
                dialog.setCancelable(true);
                dialog.setNegativeButton(this.postFragment.getText(R.string.action_no),
                        new CancelDialogListener(0));
                dialog.setPositiveButton(this.postFragment.getText(R.string.action_yes),
                        new ReportOrDeleteDialogListener(this.postFragment, this.position, 0));
                dialog.show();
                return;
            default:
                this.postFragment.repostSheet.dismiss();
                // Assumes the entry at position is a FeedItem; another type throws
                // ClassCastException, and a position past the list end throws
                // IndexOutOfBoundsException.
                final FeedItem feedItem = (FeedItem) this.postFragment.items.get(this.position);
                final ItemActions postActions;
                postActions = new ItemActions(this.postFragment.getActivity());
                postActions.shareItem(feedItem);
        }
    }
}
