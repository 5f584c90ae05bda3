/*
 * Carries out the option chosen in a post dialog of the favorites fragment, acting on the feed
 * item at the stored position. Action 0 deletes the item, action 1 starts a repost in the editor,
 * and every other value files an abuse report. The fragment's items list and adapter are shared
 * with it and changed directly.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import ir.tallarel.network.NewItemActivity;
import ir.tallarel.network.R;
import ir.tallarel.network.app.App;
import model.FeedItem;
import net.rentarex.ItemActions;

public final class PostMenuDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final FavoritesFragment fragment;
    public final int position;

    public PostMenuDialogListener(FavoritesFragment favoritesFragment, int position, int action) {
        this.action = action;
        this.fragment = favoritesFragment;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int position = this.position;
        FavoritesFragment fragment = this.fragment;
        switch(this.action) {
            case 0: {
                FeedItem feedItem = (FeedItem) fragment.items.get(position);
                // The local removal and redraw happen first; without a connection only a toast
                // follows, and the server is not told about the deletion.
                fragment.items.remove(position);
                fragment.adapter.notifyDataSetChanged();
                if(fragment.adapter.getItemCount() == 0) {
                    fragment.showMessage(fragment.getText(R.string.label_empty_list).toString());
                }
                if(App.getInstance().isConnected()) {
                    new ItemActions(fragment.getActivity()).removeItem(feedItem.id);
                } else {
                    Toast.makeText(fragment.getActivity(), fragment.getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 1: {
                FeedItem feedItem = (FeedItem) fragment.items.get(position);
                Intent intent = new Intent(fragment.getActivity(), NewItemActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("repost", feedItem);
                // Request code 12 routes the editor's result back to the fragment, and the
                // position extra travels with it.
                fragment.startActivityForResult(intent, 12);
                return;
            }
            default: {
                // The report reason comes from the checked row of the dialog's own list, which
                // requires a single-choice AlertDialog; an unchecked list yields -1.
                int reasonId = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                FeedItem reportedItem = (FeedItem) fragment.items.get(position);
                new ItemActions(fragment.getActivity()).reportAbuse(0, reasonId, reportedItem.id);
                Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.label_post_reported), Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
