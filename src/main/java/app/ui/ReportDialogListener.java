/*
 * Handles a click in a dialog about the item at a fixed position in a FeedFragment's list, either
 * deleting that item or reporting it. The position is read from owner.items only when the click
 * arrives, so it must still point to the same item by then.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

import net.rentarex.ItemActions;

import model.FeedItem;

public final class ReportDialogListener implements DialogInterface.OnClickListener {
    // 0 removes the item, anything else reports it
    public final int kind;
    public final FeedFragment owner;
    public final int position;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int kind = this.kind;
        int position = this.position;
        FeedFragment owner = this.owner;
        switch (kind) {
            case 0:
                {
                    // The item is read before removal so that its id is still available for the
                    // server call.
                    FeedItem item = (FeedItem) owner.items.get(position);
                    // The item leaves the local list even when offline; in that case only the
                    // network-error toast is shown and no remove call is made.
                    owner.items.remove(position);
                    owner.adapter.notifyDataSetChanged();
                    if (owner.adapter.getItemCount() == 0) {
                        owner.showEmptyMessage(owner.getText(R.string.label_empty_list).toString());
                    }
                    if (App.getInstance().isConnected()) {
                        new ItemActions(owner.getActivity()).removeItem(item.id);
                    } else {
                        Toast.makeText(owner.getActivity(), owner.getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            default:
                {
                    // The checked row of the dialog's list becomes the report reason, and ListView
                    // returns -1 when nothing is checked. The confirmation toast is shown right
                    // after reportAbuse is called.
                    int checkedItemPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                    FeedItem item = (FeedItem) owner.items.get(position);
                    new ItemActions(owner.getActivity()).reportAbuse(0, checkedItemPosition, item.id);
                    Toast.makeText(owner.getActivity(), owner.getActivity().getString(R.string.label_post_reported), Toast.LENGTH_SHORT).show();
                    return;
                }
        }
    }

    public ReportDialogListener(FeedFragment owner, int position, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.position = position;
    }
}
