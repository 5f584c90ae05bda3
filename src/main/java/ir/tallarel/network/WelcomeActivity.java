/*
 * Runs a four-page onboarding pager built from the layouts array. The adapter inflates each slide
 * on demand. addDots and applyStatusBarColor draw the dots and status bar for page 0 here and are
 * also handed to WelcomePageListener through this activity. Next advances one page and, past the
 * last page, calls launchHome. Skip calls launchHome at once. launchHome opens AppActivity and
 * finishes this screen.
 */
package ir.tallarel.network;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.WelcomePageListener;
import ui.base.BaseActivity;

/**
 * Onboarding pages in a pager with dots. Next moves on (Finish on the last page), Skip ends at once;
 * both then open the launcher. Turning to pages 1 and 2 asks for the storage and location permissions
 * (WelcomePageListener); each page has its own status bar colour.
 */
public class WelcomeActivity extends BaseActivity {
    public static final int DEFAULT_PAGE = 0;

    /**
     * The page count, the dot count and the Next limit all come from this array's length, so
     * adding a slide here extends all three.
     */
    public final int[] layouts = {R.layout.welcome_slide1, R.layout.welcome_slide2, R.layout.welcome_slide3, R.layout.welcome_slide4};
    public ViewPager viewPager;
    public LinearLayout dotsLayout;
    public Button nextButton, skipButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        nextButton = (Button) findViewById(R.id.btn_next);
        skipButton = (Button) findViewById(R.id.btn_skip);

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return layouts.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated with attachToRoot false and then added by hand, so the page view itself
                // can be returned as the adapter's key.
                View page = LayoutInflater.from(container.getContext()).inflate(layouts[position], container, false);
                // The page view is added to the pager here, and destroyItem removes it again.
                container.addView(page);
                // The returned view is the key that isViewFromObject compares by identity.
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new WelcomePageListener(this));
        // The dots and status bar colour for the first page are set up here.
        addDots(DEFAULT_PAGE);
        applyStatusBarColor(this, DEFAULT_PAGE);

        skipButton.setOnClickListener(v -> launchHome());
        nextButton.setOnClickListener(v -> {
            // For example, on the last page (index 3) next is 4, which is not below 4, so Next
            // opens the home screen instead of turning the page.
            int next = viewPager.getCurrentItem() + 1;
            if (next < layouts.length) {
                viewPager.setCurrentItem(next);
            } else {
                launchHome();
            }
        });
    }

    /** Draws one dot per page, the current one highlighted. */
    public void addDots(int currentPage) {
        // Clears the old dots first so that redrawing on each page change does not pile them up.
        dotsLayout.removeAllViews();
        for (int i = 0; i < layouts.length; i++) {
            TextView dot = new TextView(this);
            // Each dot is a bullet character in large text, tinted as active only for currentPage.
            dot.setText(Html.fromHtml("&#8226;"));
            dot.setTextSize(35);
            dot.setTextColor(ContextCompat.getColor(this, i == currentPage ? R.color.welcome_dot_active : R.color.welcome_dot_inactive));
            dotsLayout.addView(dot);
        }
    }

    /** Sets the status bar to the colour of the given page. */
    public void applyStatusBarColor(Activity activity, int page) {
        int[] colors = {R.color.welcome_page1, R.color.welcome_page2, R.color.welcome_page3, R.color.welcome_page4};
        // The index is clamped to the last colour: page 5, for example, uses colors[3]. A negative
        // page is not clamped.
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colors[Math.min(page, colors.length - 1)]));
    }

    public void launchHome() {
        startActivity(new Intent(this, AppActivity.class));
        // Finishing removes the onboarding screen, so Back from AppActivity does not return to it.
        finish();
    }
}
