package app.ui;

import android.content.DialogInterface;

/**
 * Positive button of the unfollow confirmation: sends the follow toggle (profile.follow), which
 * unfollows a profile the viewer follows.
 */
public final class UnfollowConfirmListener implements DialogInterface.OnClickListener {
    public final ProfileFragment fragment;

    public UnfollowConfirmListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.followUser();
    }
}
