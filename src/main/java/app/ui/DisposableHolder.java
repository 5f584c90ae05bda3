package app.ui;

import androidx.core.widget.NestedScrollView;

/**
 * Loads the next page of FeedFragment when its scroll view reaches the bottom.
 */
public final class DisposableHolder implements NestedScrollView.OnScrollChangeListener {
    public final FeedFragment fragment;

    public DisposableHolder(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
            // loading is set by requestFeed's spinner path; hasMore false stops paging.
            if (!fragment.loading && fragment.hasMore && !fragment.refreshLayout.isRefreshing()) {
                fragment.loading = true;
                fragment.fetchFeed();
            }
        }
    }
}
