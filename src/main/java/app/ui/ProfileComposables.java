package app.ui;

import androidx.core.widget.NestedScrollView;

import ir.tallarel.network.FollowersActivity;

/**
 * FollowersActivity's scroll listener: reaching the exact bottom of the scroll view loads the next
 * page, unless a load is running or the last page was already reached.
 */
public final class ProfileComposables implements NestedScrollView.OnScrollChangeListener {
    public final FollowersActivity activity;

    public ProfileComposables(FollowersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
            if (activity.hasMore && !activity.refreshLayout.isRefreshing()) {
                activity.loadFollowers();
            }
        }
    }
}
