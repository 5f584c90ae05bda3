/*
 * Acts on one post of a FeedFragment's list when a dialog is confirmed. It reads the post at
 * position first, then either removes it from the list and asks ItemActions to delete it, or
 * reports it through ItemActions with the reason row chosen in the dialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;
import model.FeedItem;
import net.rentarex.ItemActions;

/**
 * Positive button of ProfileMenuClickListener's dialogs for the post at position in
 * fragment.items: mode 0 deletes it, any other mode reports it with the reason checked in the dialog.
 */
public final class ItemDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final int position;
    public final FeedFragment fragment;

    public ItemDialogClickListener(FeedFragment fragment, int position, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The item is read before any removal, so its id is still at hand after the row is gone.
        FeedItem item = fragment.items.get(position);
        if (mode == 0) {
            // The row is removed locally before, and regardless of, connectivity; offline only a
            // toast follows, and no delete is sent.
            fragment.items.remove(position);
            fragment.adapter.notifyDataSetChanged();
            if (App.getInstance().isConnected()) {
                new ItemActions(fragment.getActivity()).removeItem(item.id);
            } else {
                Toast.makeText(fragment.getActivity(), fragment.getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Index of the checked reason row; ListView gives -1 when none is checked.
            int reason = ((AlertDialog) dialogInterface).getListView().getCheckedItemPosition();
            new ItemActions(fragment.getActivity()).reportAbuse(0, reason, item.id);
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.label_post_reported), Toast.LENGTH_SHORT).show();
        }
    }
}
