/*
 * Reacts to scrolling of a profile fragment's NestedScrollView in two ways. It fades in a
 * collapsed header once the scroll passes a threshold derived from the cover height, and hides it
 * above that point. When the view sits exactly at the bottom, the fragment is fully loaded and
 * nothing is refreshing, it shows the refresh indicator and loads the wall.
 */
package app.ui;

import android.view.View;

import androidx.core.widget.NestedScrollView;

public final class ScrollVisibilityListener implements NestedScrollView.OnScrollChangeListener
{
    public final ProfileFragment owner;

    public ScrollVisibilityListener(ProfileFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public final void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
    {
        final ProfileFragment owner = this.owner;

        if (owner.collapsedHeader != null)
        {
            //  پیداکردن ارتفاع cover (عکس بنر)
            int coverHeight = owner.headerOffset;

            // headerOffset caches the cover height. A value of 0 or less means it has not been
            // measured yet, and a cover that has not been laid out (height 0) is measured again on
            // the next event.
            if (coverHeight <= 0)
            {
                final View coverView = owner.coverImage;
                if (coverView != null)
                {
                    coverHeight = coverView.getHeight();

                    owner.headerOffset = coverHeight;
                }
            }

            // Example: a 300 px cover shows the header from scrollY 150, an 80 px cover gives
            // max(40, 48) = 48, and an unknown height falls back to 64.
            final int showAt = coverHeight > 0 ? Math.max(coverHeight / 2, 48) : 64;

            final boolean shouldShow = scrollY >= showAt;

            if (shouldShow)
            {
                // updateTitles runs on every event past the threshold, not only when the header
                // first appears.
                owner.updateTitles();
                owner.collapsedHeader.bringToFront();

                // The fade starts only on the change from hidden to visible, so repeated events do
                // not restart the 120 ms animation.
                if (owner.collapsedHeader.getVisibility() != View.VISIBLE)
                {
                    owner.collapsedHeader.setVisibility(View.VISIBLE);
                    owner.collapsedHeader.setAlpha(0f);
                    owner.collapsedHeader.animate().alpha(1f).setDuration(120).start();
                }
            }
            else
            {
                if (owner.collapsedHeader.getVisibility() == View.VISIBLE)
                {
                    // Cancelling any running fade before hiding and resetting alpha to 1 leaves no
                    // animation pending; the next show sets alpha back to 0 before fading.
                    owner.collapsedHeader.animate().cancel();
                    owner.collapsedHeader.setVisibility(View.GONE);
                    owner.collapsedHeader.setAlpha(1f);
                }
            }
        }

        // Without a child there is no content height to compare, and getChildAt(0) would be null.
        if (nestedScrollView.getChildCount() == 0)
            return;

        // The bottom matches only exactly, for example content 2000 high in an 800 viewport at
        // scrollY 1200, so a scroll that never lands on that value does not load.
        if (scrollY == (nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()))
        {
            if (!owner.refreshing && owner.fullLoaded && owner.refreshLayout != null && !owner.refreshLayout.isRefreshing())
            {
                owner.refreshLayout.setRefreshing(true);
                // refreshing is set along with the indicator so further bottom events are ignored
                // while it stays true.
                owner.refreshing = true;

                owner.loadWall();
            }
        }
    }
}
