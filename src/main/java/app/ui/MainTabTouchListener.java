/*
 * Updates the main screen's bottom tabs as soon as a finger touches one. Index 0 shows the
 * add-item button and animates tab 0, index 1 hides it and animates tab 1, and any other index
 * hides it and animates tab 3.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import ir.tallarel.network.MainActivity;

public final class MainTabTouchListener implements View.OnTouchListener {
    public final int index;
    public final MainActivity activity;

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int index = this.index;
        MainActivity mainActivity = this.activity;
        switch (index) {
            case 0:
                // Action 0 is MotionEvent.ACTION_DOWN, so the change happens on touch-down and is
                // ignored for move or up events.
                if (event.getAction() == 0) {
                    mainActivity.addItemButton.setVisibility(View.VISIBLE);
                    mainActivity.animateTab(0);
                    break;
                }
                break;
            case 1:
                if (event.getAction() == 0) {
                    mainActivity.addItemButton.setVisibility(View.GONE);
                    mainActivity.animateTab(1);
                    break;
                }
                break;
            default:
                if (event.getAction() == 0) {
                    mainActivity.addItemButton.setVisibility(View.GONE);
                    mainActivity.animateTab(3);
                    break;
                }
                break;
        }
        // Returning false leaves the touch unconsumed, so the view's normal click handling still
        // runs.
        return false;
    }

    public MainTabTouchListener(MainActivity mainActivity, int index) {
        this.index = index;
        this.activity = mainActivity;
    }
}
