/*
 * Scroller whose scrolls all run for the time held in duration, 250 ms unless changed, whatever
 * duration the caller passes.
 */
package net.rentarex;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

public final class FixedDurationScroller extends Scroller {
    /**
     * Read on each startScroll call, so a change applies from the next scroll started.
     */
    public int duration = 250;

    public FixedDurationScroller(Context context, DecelerateInterpolator decelerate) {
        super(context, decelerate);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    // The requested duration is ignored in favour of the fixed one
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
