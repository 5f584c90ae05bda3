/*
 * Confirmation works as a chain: the sheet button builds an AlertDialog and hands it a new
 * instance carrying kind 4 or 5, whose DialogInterface onClick then does the work through
 * fragment.items and ItemActions. Share and repost need no confirmation and act directly.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;
import model.FeedItem;
import net.rentarex.ItemActions;

/**
 * Entries of the profile's post sheet for the post at position (an index into fragment.items).
 * As a sheet button: 0 asks to delete, 1 shares, 2 opens the repost sheet, any other value opens the
 * report dialog; each closes the sheet first. As the positive button of those dialogs: 4 deletes the
 * post, 5 reports it with the reason checked in the dialog.
 */
public final class ProfileItemClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final int kind;
    public final int position;
    public final ProfileFragment fragment;

    public ProfileItemClickListener(ProfileFragment fragment, int position, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The sheet closes before any branch, so the dialog or sheet opened next stands alone.
        fragment.sheetDialog.dismiss();
        switch (kind) {
            case 0: {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setTitle(fragment.getText(R.string.label_delete));
                builder.setMessage(fragment.getText(R.string.label_delete_msg));
                builder.setCancelable(true);
                builder.setNegativeButton(fragment.getText(R.string.action_no), new CancelClickListener3(0));
                // Same position with kind 4: the yes button lands in onClick(DialogInterface)
                // below.
                builder.setPositiveButton(fragment.getText(R.string.action_yes), new ProfileItemClickListener(fragment, position, 4));
                builder.show();
                return;
            }
            case 1:
                new ItemActions(fragment.getActivity()).shareItem(fragment.items.get(position));
                return;
            case 2:
                fragment.showRepostSheet(position);
                return;
            // Kinds other than 0, 1 and 2 fall here; the four reason labels come from resources in
            // a fixed order.
            default: {
                String[] reasons = {fragment.getText(R.string.label_profile_report_0).toString(), fragment.getText(R.string.label_profile_report_1).toString(),
                        fragment.getText(R.string.label_profile_report_2).toString(), fragment.getText(R.string.label_profile_report_3).toString()};
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setTitle(fragment.getText(R.string.label_post_report_title));
                // Reason 0 is preselected, so pressing OK without a choice reports with reason 0.
                builder.setSingleChoiceItems(reasons, 0, null);
                builder.setCancelable(true);
                builder.setNegativeButton(fragment.getText(R.string.action_cancel), new CancelClickListener3(1));
                builder.setPositiveButton(fragment.getText(R.string.action_ok), new ProfileItemClickListener(fragment, position, 5));
                builder.show();
            }
        }
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The post is looked up by position in the shown list at the moment the dialog is
        // confirmed.
        FeedItem item = fragment.items.get(position);
        if (kind == 4) {
            // applyFilter rebuilds the shown list from allItemsList, so the post leaves both.
            fragment.allItemsList.remove(item);
            ProfileFragment.applyFilter(fragment);
            // The post leaves the local lists before the network check; offline, only a toast
            // follows and no removal is sent.
            if (App.getInstance().isConnected()) {
                new ItemActions(fragment.getActivity()).removeItem(item.id);
            } else {
                Toast.makeText(fragment.getActivity(), fragment.getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Index of the checked row, 0 to 3, in the order of the reasons array.
            int reason = ((AlertDialog) dialogInterface).getListView().getCheckedItemPosition();
            new ItemActions(fragment.getActivity()).reportAbuse(0, reason, item.id);
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.label_post_reported), Toast.LENGTH_SHORT).show();
        }
    }
}
