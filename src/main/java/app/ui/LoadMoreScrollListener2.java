/*
 * Loads the next page of friend requests when the NestedScrollView reaches its bottom and no load
 * is already running.
 */
package app.ui;

import androidx.core.widget.NestedScrollView;

public final class LoadMoreScrollListener2 implements NestedScrollView.OnScrollChangeListener {

    public final FriendRequestsFragment host;

    public LoadMoreScrollListener2(final FriendRequestsFragment host) {
        this.host = host;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The bottom is detected by exact equality: with content 2000 px tall and a 800 px
        // viewport, only scrollY 1200 matches.
        if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {

            if (!host.loadingMore) {
                if (host.viewMore) {
                    if (!host.refreshLayout.isRefreshing()) {

                        // The flags are set before loadRequests so further scroll events at the
                        // bottom do not start a second load.
                        host.refreshLayout.setRefreshing(true);
                        host.loadingMore = true;
                        host.loadRequests();
                    }

                }
            }
        }
    }
}
