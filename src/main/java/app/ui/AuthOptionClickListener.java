/*
 * Click handler that dismisses the stream fragment's pagingHelper and then starts either
 * LoginActivity or RegisterActivity from that fragment, chosen by index.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ir.tallarel.network.LoginActivity;
import ir.tallarel.network.RegisterActivity;

/**
 * Closes the dialog of the stream fragment and opens the login or the
 * register screen.
 */
public final class AuthOptionClickListener implements View.OnClickListener {

	public final int index;
	public final StreamFragment dialog;

	public AuthOptionClickListener(StreamFragment dialog, int index) {
		this.index = index;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		StreamFragment dialog = this.dialog;
		// Only index 0 opens the login screen; every other value, negatives included, falls to the
		// register branch.
		switch (index) {
			case 0:
				dialog.pagingHelper.dismiss();
				dialog.startActivity(new Intent(dialog.getActivity(), LoginActivity.class));
				break;
			default:
				dialog.pagingHelper.dismiss();
				dialog.startActivity(new Intent(dialog.getActivity(), RegisterActivity.class));
		}
	}
}
