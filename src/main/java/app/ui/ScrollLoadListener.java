/*
 * Loads the next page of posts when the NestedScrollView reaches its exact bottom.
 */
package app.ui;

import androidx.core.widget.NestedScrollView;

public final class ScrollLoadListener implements NestedScrollView.OnScrollChangeListener {
    public final PostListFragment feed;

    public ScrollLoadListener(PostListFragment postListFragment) {
        this.feed = postListFragment;
    }

    @Override // androidx.core.widget.NestedScrollView.OnScrollChangeListener
    public final void onScrollChange(NestedScrollView nestedScrollView, int i, int i2, int i3, int i4) {
        // The bottom is reached when scrollY equals the content height minus the view height; for
        // example, content 3000 and view 1000 give 2000. Nothing loads when viewMore is false.
        if (i2 == nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()) {
            PostListFragment postListFragment = this.feed;
            if (postListFragment.loadingMore || !postListFragment.viewMore || postListFragment.refreshLayout.isRefreshing()) {
                return;
            }
            // Setting refreshing and loadingMore before getItems blocks a second load from later
            // scroll events until they are cleared.
            postListFragment.refreshLayout.setRefreshing(true);
            postListFragment.loadingMore = true;
            postListFragment.getItems();
        }
    }
}
