/*
 * Gives three profile icons a tap animation, with the mode choosing whether it is the
 * edit-profile, add-friend or message icon passed to ProfileFragment.animateTap. It returns false
 * on every path, so the touch is never consumed and the view's own click handling still runs.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

public final class TouchActionListener implements View.OnTouchListener {
    public final int mode;
    public final ProfileFragment fragment;

    public TouchActionListener(final ProfileFragment profileFragment, final int mode) {
        this.mode = mode;
        this.fragment = profileFragment;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        switch (this.mode) {
            case 0: {
                // Action 0 is MotionEvent.ACTION_DOWN, so the animation runs once when the finger
                // goes down, not on move or release.
                if (motionEvent.getAction() == 0) {
                    ProfileFragment.animateTap(this.fragment.editProfileIcon);
                }
                return false;
            }
            case 1: {
                if (motionEvent.getAction() == 0) {
                    ProfileFragment.animateTap(this.fragment.addFriendIcon);
                }
                return false;
            }
            case 2: {
                if (motionEvent.getAction() == 0) {
                    ProfileFragment.animateTap(this.fragment.addMessageIcon);
                }
                return false;
            }
            // Any other mode reads the action but animates nothing.
            default: {
                motionEvent.getAction();
            }
        }
        return false;
    }
}
