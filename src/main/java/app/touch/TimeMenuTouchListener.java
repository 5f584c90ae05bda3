package app.touch;

import android.view.MotionEvent;
import android.view.View;

import app.ui.ProfileFragment;
import ir.tallarel.network.CaptureActivity;
import ir.tallarel.network.MainActivity;

/**
 * Touch listener; the kind picks the owner: 1 CaptureActivity (a touch on the time menu area
 * closes the open menu), 2 MainActivity (notifications tab: hides the add button and bounces the
 * tab icon), 3 ProfileFragment (add-item button: tap animation of its icon). Only ACTION_DOWN acts,
 * and false is returned so the view's own click handling still runs.
 */
public final class TimeMenuTouchListener implements View.OnTouchListener {
    public final Object owner;
    public final int kind;

    public TimeMenuTouchListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        switch (this.kind) {
            case 1: {
                CaptureActivity activity = (CaptureActivity) this.owner;
                if (activity.isMenuOpen) {
                    activity.hideMenu();
                }
                return false;
            }
            case 2: {
                MainActivity activity = (MainActivity) this.owner;
                activity.addItemButton.setVisibility(View.GONE);
                activity.animateTab(2);
                return false;
            }
            default:
                ProfileFragment.animateTap(((ProfileFragment) this.owner).addItemIcon);
                return false;
        }
    }
}
