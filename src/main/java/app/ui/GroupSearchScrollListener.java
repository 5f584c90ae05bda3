/*
 * Starts loading more group search results when a NestedScrollView is scrolled to its bottom.
 */
package app.ui;

import androidx.core.widget.NestedScrollView;

import ir.tallarel.network.GroupSearchActivity;

public final class GroupSearchScrollListener implements NestedScrollView.OnScrollChangeListener {
    public final GroupSearchActivity activity;

    public GroupSearchScrollListener(GroupSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Bottom means scrollY equals the child's height minus the viewport height. For example,
        // 2400 - 800 = 1600, and only that exact value triggers.
        if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
            // is scrolled to the bottom
            if (!this.activity.loading && this.activity.hasMore && !this.activity.refreshLayout.isRefreshing()) {
                // The refresh indicator and the loading flag are set before searchGroups so later
                // scroll events fail the guard.
                this.activity.refreshLayout.setRefreshing(true);
                this.activity.loading = true;
                this.activity.searchGroups();
            }
        }
    }
}
