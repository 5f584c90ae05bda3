/*
 * Loads the next page of results on FilterFragment when the user scrolls down to the end of the
 * list, writing the layout counts into the fragment's fields before testing them.
 */
package app.ui;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class InfiniteScrollListener2 extends RecyclerView.OnScrollListener {
    public final FilterFragment fragment;
    public final LinearLayoutManager layoutManager;

    public InfiniteScrollListener2(FilterFragment fragment, LinearLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0) {
            return;
        }

        // Example: 10 children visible, first visible position 40 and 50 items in all gives 40 +
        // 10 >= 50, so loading starts.
        this.fragment.visibleItemCount = this.layoutManager.getChildCount();
        this.fragment.totalItemCount = this.layoutManager.getItemCount();
        this.fragment.firstVisibleItem = this.layoutManager.findFirstVisibleItemPosition();

        // loadingMore blocks repeat triggers once a page load has started; it is set here and must
        // be cleared elsewhere for paging to continue.
        if (!this.fragment.loadingMore && this.fragment.visibleItemCount + this.fragment.firstVisibleItem >= this.fragment.totalItemCount) {
            if (this.fragment.viewMore && !this.fragment.refreshLayout.isRefreshing()) {
                Log.e("...", "Last Item Wow !");

                if (this.fragment.preloadMode) {
                    this.fragment.loadingMore = true;
                    this.fragment.preload();
                } else {
                    // In search mode, paging continues only if the search box still holds the
                    // query that produced the current results; an edited, unsubmitted query does
                    // not page.
                    this.fragment.query = this.fragment.searchView.getQuery().toString().trim();
                    if (this.fragment.query.equals(this.fragment.lastQuery)) {
                        this.fragment.loadingMore = true;
                        this.fragment.search();
                    }
                }
            }
        }
    }
}
