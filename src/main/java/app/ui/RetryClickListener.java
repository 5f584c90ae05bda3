/*
 * Calls followUser on the stored profile fragment whichever dialog button or index is received.
 */
package app.ui;

import android.content.DialogInterface;

public final class RetryClickListener implements DialogInterface.OnClickListener {
    public final ProfileFragment fragment;

    public RetryClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        fragment.followUser();
    }
}
