/*
 * Carries out the option picked in a post dialog of the stream fragment, acting on the feed item
 * at the stored position. Action 0 deletes the item, action 1 opens the editor to repost it, and
 * any other value reports it for abuse. The fragment's items list and adapter are changed in
 * place.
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

public final class PostActionDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final StreamFragment fragment;
    public final int position;

    public PostActionDialogListener(StreamFragment streamFragment, int position, int action) {
        this.action = action;
        this.fragment = streamFragment;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int position = this.position;
        StreamFragment fragment = this.fragment;
        switch(this.action) {
            case 0: {
                FeedItem feedItem = (FeedItem) fragment.items.get(position);
                // The item is removed and the list redrawn before the network check, so it
                // vanishes locally even when offline, where the server removal is skipped.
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
                // Started for a result with request code 12, so the fragment's result handling
                // receives the editor's outcome together with the position extra.
                fragment.startActivityForResult(intent, 12);
                return;
            }
            default: {
                // The reason is the checked row of this dialog's list, so the dialog must be a
                // single-choice AlertDialog; with no row checked, ListView returns -1.
                int reasonId = ((AlertDialog) dialogInterface).getListView().getCheckedItemPosition();
                FeedItem reportedItem = (FeedItem) fragment.items.get(position);
                new ItemActions(fragment.getActivity()).reportAbuse(0, reasonId, reportedItem.id);
                Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.label_post_reported), Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
