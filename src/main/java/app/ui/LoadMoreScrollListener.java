package app.ui;

import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * Reacts to the scroll position of a nested scroll view, loading more items
 * when the view is scrolled to the bottom.
 */
public final class LoadMoreScrollListener implements NestedScrollView.OnScrollChangeListener {

	public final FavoritesFragment fragment;

	public LoadMoreScrollListener(FavoritesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
							   int oldScrollX, int oldScrollY) {

		FavoritesFragment fragment = this.fragment;
		// The first child holds the content. scrollY equals its height minus the viewport height
		// only at the very bottom, e.g. 2400 - 1800 = 600.
		View view = v.getChildAt(0);
		// Last item is reached and is not already loading and has more to fetch
		if (scrollY == view.getMeasuredHeight() - v.getMeasuredHeight() &&
				!fragment.refreshing && fragment.hasMore &&
					!fragment.refreshLayout.isRefreshing()) {
			// Both the flag and the indicator are set before loading, so further bottom scroll
			// events are ignored until they are cleared.
			fragment.refreshLayout.setRefreshing(true);
			fragment.refreshing = true;
			fragment.loadFavorites();
		}
	}
}
