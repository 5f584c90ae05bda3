/*
 * Loads the next page of a BlackListFragment's list once the user scrolls to its end.
 */
package app.ui;

import android.widget.AbsListView;

import ir.tallarel.network.BlackListFragment;
import ir.tallarel.network.app.App;

public final class EndlessScrollListener implements AbsListView.OnScrollListener {
    public final BlackListFragment fragment;

    public EndlessScrollListener(BlackListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires only when the last row is visible (e.g. first 10 + 10 visible == 20 total) and no
        // load is running, more data exists, no refresh is active and the device is online.
        if (firstVisibleItem + visibleItemCount == totalItemCount && !fragment.loading && fragment.hasMore && !fragment.refreshLayout.isRefreshing() && App.getInstance().isConnected()) {
            // Set before loadBlackList so that later onScroll calls during the same load fail the
            // guard and start no second request.
            fragment.loading = true;
            fragment.loadBlackList();
        }
    }
}
