/*
 * Reacts to page changes of the media fragment's ViewPager2. It lets pull-to-refresh work only on
 * the first page, restarts playback when the user returns there, and asks for more videos near the
 * end of the loaded list. The scroll callbacks only pass through to the base class.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.viewpager2.widget.ViewPager2;

public final class VideoPagerCallback extends ViewPager2.OnPageChangeCallback {
    public final MediaFragment fragment;

    public VideoPagerCallback(MediaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public final void onPageSelected(int position) {
        super.onPageSelected(position);

        // On page 0, refresh is enabled only when canRefresh allows it; on any other page it is
        // turned off.
        if (position == 0) {
            if (this.fragment.canRefresh) {
                this.fragment.swipeRefreshLayout.setEnabled(true);
            }
        } else {
            this.fragment.swipeRefreshLayout.setEnabled(false);
        }

        // Returning to page 0 stops the current controller, then starts it again on the main
        // thread 200 ms later.
        if (position == 0) {
            if (this.fragment.adapter != null && this.fragment.adapter.controllers.size() > 0) {
                // The controller is looked up by the pager's current item, which must be a valid
                // index into adapter.controllers.
                final PlayerController controller = (PlayerController) this.fragment.adapter.controllers.get(this.fragment.viewPager.getCurrentItem());
                controller.stopPlayback();
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> controller.startPlayback(), 200L);
            }
        }

        Log.e("Dev3", "callVideoApi() onPageSelected " + Integer.toString(position));

        if (!this.fragment.loadingMore && this.fragment.viewMore) {
            // Fires only on exact equality: with 10 items, selecting page 7 starts loading, and
            // loadingMore then blocks further calls until it is reset elsewhere.
            if (position == this.fragment.items.size() - 3) {
                this.fragment.loadingMore = true;
                this.fragment.callVideoApi();
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
    }
}
