/*
 * Shows or hides toggleView while the user drags over an ExploreFragment scroll view, keeping the
 * gesture's start in the fragment's touchStartY and touchStartedAtTop between events.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public final class ScrollTouchListener implements View.OnTouchListener {
    public final ExploreFragment feedFragment;
    public final NestedScrollView scrollView;
    public final View toggleView;

    public ScrollTouchListener(ExploreFragment feedFragment, NestedScrollView scrollView, View toggleView) {
        this.feedFragment = feedFragment;
        this.scrollView = scrollView;
        this.toggleView = toggleView;
    }

    @Override
    public boolean onTouch(View touchedView, MotionEvent touchMotion) {
        int action = touchMotion.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // remember where the gesture started
            this.feedFragment.touchStartY = touchMotion.getY();
            this.feedFragment.touchStartedAtTop = this.scrollView.getScrollY() <= 0;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // pulled down from the top: show, scrolled up: hide
            if (this.feedFragment.touchStartedAtTop && this.scrollView.getScrollY() <= 0
                    && touchMotion.getY() - this.feedFragment.touchStartY > 72.0F) {
                // Shown only if the drag began at the top, is still at the top, and has moved more
                // than 72 px down, e.g. start 100 and now 180 gives 80.
                this.toggleView.setVisibility(View.VISIBLE);
            } else if (this.scrollView.getScrollY() > 24 && touchMotion.getY() < this.feedFragment.touchStartY) {
                // Hidden once scrolled past 24 px with the finger above its start point.
                this.toggleView.setVisibility(View.GONE);
            }
        }
        // False leaves the event unconsumed, so the scroll view still scrolls.
        return false;
    }
}
