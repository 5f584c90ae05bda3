/*
 * Carries out a post action the user confirmed in a dialog on the post list, on the item at the
 * stored position in the fragment's items list. Removal updates the list and adapter locally first
 * and only then tells the server. Reposting opens NewItemActivity with the post and its position
 * and waits for a result. Reporting sends the reason chosen in the dialog's single-choice list
 * along with the post id.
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

public final class PostActionDialogListener2 implements DialogInterface.OnClickListener {
    public final int action;
    public final int position;
    public final PostListFragment fragment;

    public PostActionDialogListener2(final PostListFragment postListFragment, final int n, final int action) {
        this.action = action;
        this.fragment = postListFragment;
        this.position = n;
    }

    // Action 0 removes the post, 1 opens it for reposting, any other reports it.
    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        switch (this.action) {
            case 0: {
                // The item is read before removal so its id is still at hand for the server call;
                // the position must still be valid in items or get throws.
                final FeedItem item = this.fragment.items.get(this.position);
                this.fragment.items.remove(this.position);
                this.fragment.adapter.notifyDataSetChanged();
                // When the last post is removed, the empty-list message is shown in its place.
                if (this.fragment.adapter.getItemCount() == 0) {
                    this.fragment.showMessage(this.fragment.getText(R.string.label_empty_list).toString());
                }
                // Offline, the post stays removed from the list but the server is not told; only a
                // toast appears.
                if (App.getInstance().isConnected()) {
                    new ItemActions(this.fragment.getActivity()).removeItem(item.id);
                    return;
                }
                Toast.makeText(this.fragment.getActivity(), this.fragment.getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                return;
            }
            case 1: {
                final FeedItem feedItem = this.fragment.items.get(this.position);
                // getClass() throws a NullPointerException if the list holds null at this
                // position, before any activity starts.
                feedItem.getClass();
                final Intent intent = new Intent(this.fragment.getActivity(), NewItemActivity.class);
                intent.putExtra("position", this.position);
                intent.putExtra("repost", feedItem);
                // Request code 12 marks this result when it comes back to the fragment.
                this.fragment.startActivityForResult(intent, 12);
                return;
            }
            default: {
                // The cast needs the dialog to be an AlertDialog with a list; if nothing was
                // checked the position is -1 and is passed on as it is.
                final int checkedItemPosition = ((AlertDialog) dialogInterface).getListView().getCheckedItemPosition();
                final FeedItem item2 = this.fragment.items.get(this.position);
                // This branch has no connectivity check, and the toast follows straight after the
                // report call.
                new ItemActions(this.fragment.getActivity()).reportAbuse(0, checkedItemPosition, item2.id);
                Toast.makeText(this.fragment.getActivity(), this.fragment.getActivity().getString(R.string.label_post_reported), Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
