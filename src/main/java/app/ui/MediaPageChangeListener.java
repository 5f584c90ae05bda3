/*
 * Page listener for the media viewer that rewrites counterText with the image_of format string
 * whenever a page is selected; scroll callbacks do nothing.
 */
package app.ui;

import androidx.viewpager.widget.ViewPager;

import ir.tallarel.network.MediaViewerActivity;
import ir.tallarel.network.R;

/**
 * Updates the page counter of the media viewer when a page is selected.
 */
public final class MediaPageChangeListener implements ViewPager.OnPageChangeListener {

	public final MediaViewerActivity activity;

	public MediaPageChangeListener(MediaViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		// position is zero-based, so it is shown plus one: selecting the third of 10 pages passes
		// 3 and 10.
		activity.counterText.setText(String.format(activity.
										getString(R.string.image_of), position + 1,
														activity.total));
	}
}
