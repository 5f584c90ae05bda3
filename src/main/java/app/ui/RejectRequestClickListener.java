/*
 * Click handler for a friend-request dialog: it dismisses the dialog, removes the request at
 * position from the fragment's list, refreshes the adapter and empty message, then queues a
 * friends.rejectRequest call when connected.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;
import w1.ResponseHandler;
import model.FriendRequest;
import net.rentarex.ItemActionRequest;
import net.rentarex.ItemActions;
import net.rentarex.ToastErrorListener;

/**
 * Removes the clicked request from the fragment's list of friend requests
 * and sends the reject request to the server.
 */
public final class RejectRequestClickListener implements View.OnClickListener {

	public final FriendRequestsFragment owner;
	public final int position;

	public RejectRequestClickListener(FriendRequestsFragment owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		FriendRequestsFragment o = owner;
		o.actionDialog.dismiss();
		// The request is read before removal because its id is needed for the server call.
		FriendRequest request = o.requests.get
										(position);
		o.requests.remove(position);
		o.requestsAdapter.notifyDataSetChanged();
		// Counted after the removal, so rejecting the last remaining request shows the empty-list
		// label.
		if (o.recyclerView.getAdapter()
				.getItemCount() == 0) {
			o.showMessage(o.getText(R.string.label_empty_list).toString());
		} else {
			o.hideMessage();
		}
		// The entry is already gone from the list even when offline; then only a toast appears and
		// nothing is sent.
		if (App.getInstance().isConnected()) {
			ItemActions actions = new ItemActions(o.getActivity());
			ItemActionRequest rejectRequest = new ItemActionRequest("https://api.example/api/v2/method/"
																	+
																			"friends.rejectRequest",
																	new ResponseHandler(2),
																	new ToastErrorListener(actions, 2),
																	request.id, 1);
			App.getInstance().addToRequestQueue(rejectRequest);
		} else {
			Toast.makeText(o.getActivity(), o.getText(R.string.msg_network_error),
						   Toast.LENGTH_SHORT).show();
		}
	}
}
