/*
 * Triggers the next referrals load when the ReferralsFragment scroll view reaches its bottom.
 */
package app.ui;

import androidx.core.widget.NestedScrollView;

public final class ScrollEndListener implements NestedScrollView.OnScrollChangeListener {

    public final ReferralsFragment fragment;

    public ScrollEndListener(ReferralsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The bottom is where scrollY equals content height minus viewport height; for example,
        // 2400 minus 1800 gives 600.
        if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
            if (!fragment.loadingMore && fragment.hasMore && !fragment.refreshLayout.isRefreshing()) {
                fragment.refreshLayout.setRefreshing(true);
                // Setting loadingMore and the spinner before loadReferrals makes the guard above
                // reject repeat bottom events while a load runs.
                fragment.loadingMore = true;
                fragment.loadReferrals();
            }
        }
    }
}
