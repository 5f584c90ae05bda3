package app.ui;

import androidx.core.widget.NestedScrollView;

/**
 * Loads the next page of StreamFragment when its scroll view reaches the bottom.
 */
public final class StreamScrollListener implements NestedScrollView.OnScrollChangeListener {
    public final StreamFragment fragment;

    public StreamScrollListener(StreamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
            // loading is cleared by refreshUi; hasMore false stops paging.
            if (!fragment.loading && fragment.hasMore && !fragment.refreshLayout.isRefreshing()) {
                fragment.loading = true;
                fragment.loadStream();
            }
        }
    }
}
