/*
 * Dialog button listener acting on the PopularFragment item at position. Type 0 deletes it: first
 * from the local list, then on the server if the device is online. Type 1 opens NewItemActivity to
 * repost it. Any other type sends an abuse report using the reason checked in the dialog's list.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import ir.tallarel.network.NewItemActivity;
import ir.tallarel.network.R;
import ir.tallarel.network.app.App;
import net.rentarex.ItemActions;
import model.FeedItem;

public final class ItemMenuClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final int position;
    public final PopularFragment fragment;

    public ItemMenuClickListener(PopularFragment fragment, int position, int type) {
        this.type = type;
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        if(this.type == 0) {
            // The item is read before removal because its id is needed for the server call after
            // the list entry is gone.
            FeedItem item = this.fragment.itemsList.get(this.position);
            // The local removal happens whether or not the device is online, so offline the item
            // leaves the list while the server is not told.
            this.fragment.itemsList.remove(this.position);
            this.fragment.adapter.notifyDataSetChanged();
            // Checked after notifying the adapter, so removing the last item shows the empty-list
            // label.
            if(this.fragment.adapter.getItemCount() == 0) {
                this.fragment.showMessage(this.fragment.getText(R.string.label_empty_list).toString());
            }

            if (App.getInstance().isConnected()) {
                ItemActions actions = new ItemActions(this.fragment.getActivity());
                actions.removeItem(item.id);
            }
            else {
                Toast.makeText(this.fragment.getActivity(), this.fragment.getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            }
        }
        else if(this.type == 1) {
            FeedItem item = this.fragment.itemsList.get(this.position);

            Intent intent = new Intent(this.fragment.getActivity(), NewItemActivity.class);
            // Position and the item travel as extras, and the result comes back to the fragment
            // under request code 12.
            intent.putExtra("position", this.position);

            intent.putExtra("repost", item);
            this.fragment.startActivityForResult(intent, 12);

        }
        else {
            // The cast to AlertDialog is needed to reach the single-choice list; the checked index
            // becomes the report reason.
            ListView lw = ((AlertDialog)dialog).getListView();

            int reason = lw.getCheckedItemPosition();

            FeedItem post = this.fragment.itemsList.get(this.position);

            ItemActions actions = new ItemActions(this.fragment.getActivity());

            actions.reportAbuse(0, reason, post.id);

            Toast.makeText(this.fragment.getActivity(), this.fragment.getActivity().getString(R.string.label_post_reported), Toast.LENGTH_SHORT).show();
        }
    }
}
