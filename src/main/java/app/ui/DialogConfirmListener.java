/*
 * Handles the positive button of a confirmation dialog opened for one item in the profile list,
 * identified by its position. In delete mode, the item leaves the local list and the profile count
 * at once, and the server call goes out only when the app reports a connection. Offline, the local
 * removal still stands and only a toast is shown. In report mode, the reason index comes from the
 * dialog's checked list row. The position must still index the same item in the fragment's items
 * list when the button is pressed.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;
import model.FeedItem;
import net.rentarex.ItemActions;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ProfileFragment fragment;
    public final int position;

    public DialogConfirmListener(ProfileFragment fragment, int position, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.position = position;
    }

    // Mode 0 deletes the item, any other mode reports it with the checked reason
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                ProfileFragment profileFragment = this.fragment;
                int i2 = this.position;
                // The item is read before removal so that its id is still at hand for the server
                // call below.
                FeedItem feedItem = (FeedItem) profileFragment.items.get(i2);
                profileFragment.items.remove(i2);
                profileFragment.itemsAdapter.notifyDataSetChanged();
                // The count is decremented by hand before bindProfile so the redrawn header
                // matches the shortened list.
                profileFragment.profile.itemsCount--;
                profileFragment.bindProfile();
                // showContent runs only while items remain, so deleting the last item leaves the
                // view state untouched here.
                if (profileFragment.itemsAdapter.getItemCount() != 0) {
                    profileFragment.showContent();
                }
                if (App.getInstance().isConnected()) {
                    ItemActions itemActions = new ItemActions(profileFragment.getActivity());
                    itemActions.removeItem(feedItem.id);
                    return;
                }
                Toast.makeText(profileFragment.getActivity(), profileFragment.getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                return;
            default:
                ProfileFragment profileFragment2 = this.fragment;
                int i4 = this.position;
                // The dialog must be an AlertDialog with a single-choice list, and an unchecked
                // list yields ListView's INVALID_POSITION of -1.
                int checkedItemPosition = ((AlertDialog) dialogInterface).getListView().getCheckedItemPosition();
                FeedItem feedItem2 = (FeedItem) profileFragment2.items.get(i4);
                ItemActions itemActions2 = new ItemActions(profileFragment2.getActivity());
                itemActions2.reportAbuse(0, checkedItemPosition, feedItem2.id);
                Toast.makeText(profileFragment2.getActivity(), profileFragment2.getActivity().getString(R.string.label_post_reported), Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
