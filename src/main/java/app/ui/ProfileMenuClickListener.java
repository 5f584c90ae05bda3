/*
 * Handles the buttons of a feed item's options sheet. Each instance holds the fragment, the item's
 * position in feedFragment.items and a mode, and every path first dismisses
 * feedFragment.sheetDialog. Mode 0 asks to confirm deletion, 1 shares the item through
 * ItemActions, 2 opens the repost sheet, and any other value opens a report dialog. The confirming
 * buttons pass the position on to ItemDialogClickListener.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import ir.tallarel.network.R;
import model.FeedItem;
import net.rentarex.ItemActions;

public final class ProfileMenuClickListener implements View.OnClickListener {
    public final int mode;
    public final int position;
    public final FeedFragment feedFragment;

    /**
     * The position comes before the mode in the arguments, the reverse of the field order.
     */
    public ProfileMenuClickListener(FeedFragment feedFragment, int i, int i2) {
        this.mode = i2;
        this.feedFragment = feedFragment;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        int i2 = this.position;
        FeedFragment feedFragment = this.feedFragment;
        switch (i) {
            case 0:
                feedFragment.sheetDialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(feedFragment.getActivity());
                builder.setTitle(feedFragment.getText(R.string.label_delete));
                builder.setMessage(feedFragment.getText(R.string.label_delete_msg));
                builder.setCancelable(true);
                builder.setNegativeButton(feedFragment.getText(R.string.action_no), new CancelClickListener3(0));
                // Only Yes carries the position, to ItemDialogClickListener mode 0. No goes to
                // CancelClickListener3 mode 0.
                builder.setPositiveButton(feedFragment.getText(R.string.action_yes), new ItemDialogClickListener(feedFragment, i2, 0));
                builder.show();
                return;
            case 1:
                feedFragment.sheetDialog.dismiss();
                // The position must still index items, and that element is cast to FeedItem.
                new ItemActions(feedFragment.getActivity()).shareItem((FeedItem) feedFragment.items.get(i2));
                return;
            case 2:
                feedFragment.sheetDialog.dismiss();
                feedFragment.showRepostSheet(i2);
                return;
            default:
                feedFragment.sheetDialog.dismiss();
                // Offers four reasons with the first preselected and no per-choice listener. OK
                // sends the position to ItemDialogClickListener mode 1, and Cancel goes to
                // CancelClickListener3 mode 1.
                String[] strArr = {feedFragment.getText(R.string.label_profile_report_0).toString(), feedFragment.getText(R.string.label_profile_report_1).toString(), feedFragment.getText(R.string.label_profile_report_2).toString(), feedFragment.getText(R.string.label_profile_report_3).toString()};
                AlertDialog.Builder builder2 = new AlertDialog.Builder(feedFragment.getActivity());
                builder2.setTitle(feedFragment.getText(R.string.label_post_report_title));
                builder2.setSingleChoiceItems(strArr, 0, null);
                builder2.setCancelable(true);
                builder2.setNegativeButton(feedFragment.getText(R.string.action_cancel), new CancelClickListener3(1));
                builder2.setPositiveButton(feedFragment.getText(R.string.action_ok), new ItemDialogClickListener(feedFragment, i2, 1));
                builder2.show();
                return;
        }
    }
}
