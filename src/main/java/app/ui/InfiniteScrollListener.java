/*
 * Loads more rows when a RecyclerView is scrolled down to its end. On each downward scroll it
 * copies the layout manager's visible, total and first-visible counts into the DrawerRowUpdate
 * fields. It calls loadData when the last row is on screen, more rows are available, no load is
 * already running and no refresh is in progress.
 */
package app.ui;

import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class InfiniteScrollListener extends RecyclerView.OnScrollListener {
    public final DrawerRowUpdate fragment;
    public final GridLayoutManager layoutManager;

    public InfiniteScrollListener(DrawerRowUpdate drawerRowUpdate, GridLayoutManager gridLayoutManager) {
        this.fragment = drawerRowUpdate;
        this.layoutManager = gridLayoutManager;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        GridLayoutManager gridLayoutManager = this.layoutManager;
        // Upward and horizontal scrolls (dy of 0 or less) never trigger a load.
        if (dy > 0) {
            DrawerRowUpdate drawerRowUpdate = this.fragment;
            drawerRowUpdate.visibleItemCount = gridLayoutManager.getChildCount();
            drawerRowUpdate.totalItemCount = gridLayoutManager.getItemCount();
            drawerRowUpdate.firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
            // For example, 5 visible rows starting at position 15 out of 20 gives 20 ≥ 20, which
            // triggers a load.
            if (!drawerRowUpdate.loadingMore && drawerRowUpdate.visibleItemCount + drawerRowUpdate.firstVisibleItem >= drawerRowUpdate.totalItemCount && drawerRowUpdate.viewMore && !drawerRowUpdate.refreshLayout.isRefreshing()) {
                // Set before loadData, so further scroll events at the bottom do not start a
                // second load.
                drawerRowUpdate.loadingMore = true;
                Log.e("...", "Last Item Wow !");
                drawerRowUpdate.loadData();
            }
        }
    }
}
