/*
 * Handles the rows of the post action sheet in ProfileFragment for the post at a fixed list
 * position. Each action first dismisses the fragment's sheetDialog. Index 0 asks to confirm
 * deletion, 1 shares the post, 2 opens the repost sheet, and any other index opens a report
 * dialog.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import model.FeedItem;

import ir.tallarel.network.R;

import net.rentarex.ItemActions;

public final class PostActionListener implements View.OnClickListener {
    public final int index;
    public final ProfileFragment fragment;
    public final int position;

    public PostActionListener(ProfileFragment profileFragment, int position, int index) {
        this.index = index;
        this.fragment = profileFragment;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        final int action = this.index;
        final int position = this.position;
        final ProfileFragment profileFragment = this.fragment;
        switch (action) {
            case 0:
                profileFragment.sheetDialog.dismiss();

                AlertDialog.Builder dialog = new AlertDialog.Builder(profileFragment.getActivity());
                dialog.setTitle(profileFragment.getText(R.string.label_delete));
                dialog.setMessage(profileFragment.getText(R.string.label_delete_msg));
                dialog.setCancelable(true);
                dialog.setNegativeButton(profileFragment.getText(R.string.action_no), new ProfileDialogClickListener(profileFragment, 0));
                // Only Yes passes the position on, with index 0 for delete. No uses
                // ProfileDialogClickListener.
                dialog.setPositiveButton(profileFragment.getText(R.string.action_yes), new DialogConfirmListener(profileFragment, position, 0));
                dialog.show();
                break;
            case 1:
                profileFragment.sheetDialog.dismiss();

                // The post is read at click time by position, so it reflects whatever now sits at
                // that index of the profile list.
                FeedItem item = (FeedItem) profileFragment.items.get(position);
                new ItemActions(profileFragment.getActivity()).shareItem(item);
                break;
            case 2:
                profileFragment.sheetDialog.dismiss();
                profileFragment.showRepostSheet(position);


                break;
            default:

                profileFragment.sheetDialog.dismiss();

                // Four fixed report reasons, indexed 0 to 3 in the order they are shown.
                String[] reasons = new String[4];
                reasons[0] = profileFragment.getText(R.string.label_profile_report_0).toString();
                reasons[1] = profileFragment.getText(R.string.label_profile_report_1).toString();
                reasons[2] = profileFragment.getText(R.string.label_profile_report_2).toString();
                reasons[3] = profileFragment.getText(R.string.label_profile_report_3).toString();

                AlertDialog.Builder dialog1 = new AlertDialog.Builder(profileFragment.getActivity());
                dialog1.setTitle(profileFragment.getText(R.string.label_post_report_title));
                // Reason 0 is checked by default. No listener is attached to the choice list
                // itself, so the confirm listener (index 1) with the same position handles OK.
                dialog1.setSingleChoiceItems(reasons, 0, null);
                dialog1.setCancelable(true);
                dialog1.setNegativeButton(profileFragment.getText(R.string.action_cancel), new ProfileDialogClickListener(profileFragment, 1));
                dialog1.setPositiveButton(profileFragment.getText(R.string.action_ok), new DialogConfirmListener(profileFragment, position, 1));
                dialog1.show();
                break;
        }
    }
}
