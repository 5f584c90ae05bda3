/*
 * Watches a RecyclerView while it scrolls down and copies the layout manager's child count, item
 * count and first visible position into the fragment. When the visible rows reach the end of the
 * list, it asks the fragment for the next page.
 */
package app.ui;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class InfiniteScrollListener3 extends RecyclerView.OnScrollListener {
    public final LinearLayoutManager layoutManager;
    public final ReactionFragment fragment;

    public InfiniteScrollListener3(ReactionFragment fragment, LinearLayoutManager linearLayoutManager) {
        super();
        this.fragment = fragment;
        this.layoutManager = linearLayoutManager;
    }

    // Loads the next page once the end of the list is visible while scrolling down
    @Override
    public final void onScrolled(RecyclerView v, int dx, int dy) {
        if(dy > 0) {
            this.fragment.childCount = this.layoutManager.getChildCount();
            this.fragment.totalItemCount = this.layoutManager.getItemCount();
            this.fragment.firstVisibleItem = this.layoutManager.findFirstVisibleItemPosition();
            // Example: 8 children starting at position 42 give 50 ≥ 50 items, so the check fires,
            // but only if no load is running, more pages exist and no pull-to-refresh is active.
            if(!this.fragment.loading && this.fragment.childCount + this.fragment.firstVisibleItem >= this.fragment.totalItemCount && this.fragment.hasMore && !this.fragment.refreshLayout.isRefreshing()) {
                this.fragment.loading = Boolean.valueOf(true);
                Log.e("...", "Last Item Wow !");
                this.fragment.loadMore();
            }
        }
    }
}
