package ui;

import android.view.View;

/**
 * Forwards a click to another view: kind 0 for the GIF button (to the video button), kind 1 for
 * the camera button (to the image button). Both kinds act the same.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final View target;
    public final int kind;

    public ViewClickListener(View target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        target.performClick();
    }
}
