/*
 * Starts loading the next page of likers when a downward scroll of the grid reaches its end. On
 * each such scroll it copies the layout manager's visible count, total count and first visible
 * position into the LikersFragment. It asks for more only when no load is running, more items
 * remain and the refresh layout is not refreshing.
 */
package app.ui;

import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class InfiniteScrollListener4 extends RecyclerView.OnScrollListener
{
    public final LikersFragment owner;
    public final GridLayoutManager layoutManager;

    public InfiniteScrollListener4(LikersFragment adapter, GridLayoutManager manager)
    {
        super();

        owner = adapter;
        layoutManager = manager;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        // Only downward scrolls, with a positive dy, are checked, and other scrolls leave the
        // counters untouched.
        if (dy > 0)
        {
            final LikersFragment adapter = owner;
            final GridLayoutManager layoutManager = this.layoutManager;

            adapter.visibleItemCount = layoutManager.getChildCount();
            adapter.totalItemCount = layoutManager.getItemCount();
            adapter.firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

            // Example: 6 visible items starting at position 14 of 20 give 6 + 14 = 20 >= 20, so
            // the end counts as reached.
            if (!adapter.loading && (adapter.visibleItemCount + adapter.firstVisibleItem) >= adapter.totalItemCount && adapter.hasMore && !adapter.refreshLayout.isRefreshing())
            {
                // Setting loading before calling loadLikers stops later scroll events from
                // starting a second load while the flag stays set.
                adapter.loading = true;

                Log.e("...", "Last Item Wow !");

                adapter.loadLikers();
            }
        }
    }
}
