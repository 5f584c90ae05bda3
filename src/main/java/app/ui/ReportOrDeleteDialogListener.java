/*
 * Handles the confirm button of an item dialog in ItemStreamFragment for the item at a position
 * fixed at construction. Mode 0 deletes: the item leaves the local list at once, and the server is
 * asked to remove it only when online. Any other mode reports the item, using the reason checked
 * in the dialog's list.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

import net.rentarex.ItemActions;
import model.FeedItem;

public final class ReportOrDeleteDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ItemStreamFragment fragment;
    public final int position;

    public ReportOrDeleteDialogListener(ItemStreamFragment itemStreamFragment, int position, int mode) {
        this.mode = mode;
        this.fragment = itemStreamFragment;
        this.position = position;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        int mode = this.mode;
        int position = this.position;
        ItemStreamFragment itemStreamFragment = this.fragment;
        switch (mode) {
            case 0:
                // The item is read before removal so its id is still at hand.
                FeedItem item = (FeedItem) itemStreamFragment.items.get(position);
                itemStreamFragment.items.remove(position);
                itemStreamFragment.adapter.notifyDataSetChanged();
                // When the removal empties the list, the empty-list label is shown in its place.
                if (itemStreamFragment.adapter.getItemCount() == 0) {
                    itemStreamFragment.showMessage(itemStreamFragment.getText(R.string.label_empty_list).toString());
                }
                // Offline, the item stays removed locally but no server call is made.
                if (App.getInstance().isConnected()) {
                    new ItemActions(itemStreamFragment.getActivity()).removeItem(item.id);
                    return;
                } else {
                    Toast.makeText(itemStreamFragment.getActivity(), itemStreamFragment.getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                // The checked index of the dialog's list is passed as the reason; it is -1 when
                // nothing is checked.
                int checkedItemPosition = ((AlertDialog) dialogInterface).getListView().getCheckedItemPosition();
                FeedItem reportedItem = (FeedItem) itemStreamFragment.items.get(position);
                new ItemActions(itemStreamFragment.getActivity()).reportAbuse(0, checkedItemPosition, reportedItem.id);
                // The toast is shown as soon as reportAbuse returns.
                Toast.makeText(itemStreamFragment.getActivity(), itemStreamFragment.getActivity().getString(R.string.label_post_reported), Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
