/*
 * Responds to page changes in the welcome pager. It redraws the dots for the selected page, turns
 * the next button into finish and hides skip on the last page, and sets the status bar color for
 * pages 0 to 3. On page 1 it asks for storage permission, and on page 2 for location permission,
 * when these are not yet granted.
 */
package app.ui;

import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import ir.tallarel.network.R;
import ir.tallarel.network.WelcomeActivity;

public final class WelcomePageListener implements ViewPager.OnPageChangeListener {
    public final WelcomeActivity activity;

    public WelcomePageListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        int defaultPage = WelcomeActivity.DEFAULT_PAGE;
        WelcomeActivity activity = this.activity;
        activity.addDots(position);
        // The last page is layouts.length - 1. With 4 layouts that is position 3, and every
        // earlier page shows next and skip again.
        if (position == activity.layouts.length - 1) {
            activity.nextButton.setText(activity.getString(R.string.action_finish));
            activity.skipButton.setVisibility(View.GONE);
        } else {
            activity.nextButton.setText(activity.getString(R.string.action_next));
            activity.skipButton.setVisibility(View.VISIBLE);
        }
        if (position == 0) {
            activity.applyStatusBarColor(activity, 0);
            return;
        }
        if (position == 1) {
            activity.applyStatusBarColor(activity, 1);
            // checkSelfPermission returns 0 for PERMISSION_GRANTED, so any other value means
            // storage access is missing.
            if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
                String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                // Both branches make the same request with code 1, so the rationale check does not
                // change what happens.
                if (shouldShow) {
                    ActivityCompat.requestPermissions(activity, permissions, 1);
                } else {
                    ActivityCompat.requestPermissions(activity, permissions, 1);
                }
            }
            return;
        }
        if (position == 2) {
            activity.applyStatusBarColor(activity, 2);
            // Location is requested only when fine and coarse are both missing. Holding either one
            // skips the prompt.
            if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != 0 && ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.ACCESS_COARSE_LOCATION") && !ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.ACCESS_FINE_LOCATION")) {
                    // Request code 3 lets the activity's permission callback tell this result
                    // apart from the storage request, which uses 1. Both branches ask for the same
                    // two permissions.
                    ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 3);
                    return;
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 3);
                    return;
                }
            }
            return;
        }
        // Page 3 only sets the status bar color. Positions past 3 update just the dots and
        // buttons.
        if (position == 3) {
            activity.applyStatusBarColor(activity, 3);
        }
    }
}
