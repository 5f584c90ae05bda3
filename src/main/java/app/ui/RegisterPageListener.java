/*
 * Keeps RegisterActivity in step with the page selected in its ViewPager. On each selection it
 * rebuilds the page markers and labels the next button finish on the last layout and next
 * elsewhere. It also sets a status bar color for pages 0 to 3. Scroll progress and scroll-state
 * changes are ignored.
 */
package app.ui;

import androidx.viewpager.widget.ViewPager;

import ir.tallarel.network.R;
import ir.tallarel.network.RegisterActivity;

public final class RegisterPageListener implements ViewPager.OnPageChangeListener
{
    public final RegisterActivity activity;

    public RegisterPageListener(RegisterActivity registerActivity)
    {
        activity = registerActivity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public final void onPageSelected(int position)
    {
        final RegisterActivity activity = this.activity;
        activity.buildPageMarkers(position);

        // Example: with four layouts, position 3 equals length - 1 and gets the finish label,
        // while positions 0 to 2 get next.
        if (position == activity.screenLayouts.length - 1)
            activity.nextButton.setText(activity.getString(R.string.action_finish));
        else
            activity.nextButton.setText(activity.getString(R.string.action_next));

        // Positions above 3 keep the current status bar color, because the default case returns
        // without a call.
        switch (position)
        {
            default:
            {
                return;
            }

            case 0:
            {
                activity.setStatusBarColorForPage(activity, 0);
                return;
            }

            case 1:
            {
                activity.setStatusBarColorForPage(activity, 1);
                return;
            }

            case 2:
            {
                activity.setStatusBarColorForPage(activity, 2);
                return;
            }

            case 3:
            {
                activity.setStatusBarColorForPage(activity, 3);
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int page)
    {

    }
}
