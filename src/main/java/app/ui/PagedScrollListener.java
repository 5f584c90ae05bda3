/*
 * Loads the next page of a PopularFragment when its NestedScrollView is scrolled exactly to the
 * bottom of its first child.
 */
package app.ui;

import androidx.core.widget.NestedScrollView;

public final class PagedScrollListener implements NestedScrollView.OnScrollChangeListener {
    public final PopularFragment owner;

    public PagedScrollListener(final PopularFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // reached the bottom of the content: load the next page
        if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
            // Skips while a page load or refresh is running or viewMore is false; loadingMore is
            // set before loadItems so repeated bottom events don't queue duplicate loads.
            if ((!owner.loadingMore) && (owner.viewMore) && (!owner.refreshLayout.isRefreshing())) {
                owner.refreshLayout.setRefreshing(true);
                owner.loadingMore = true;
                owner.loadItems();
            }
        }
    }
}
