/*
 * Supplies the FragmentHostActivity base with this screen's title string and a new WebFragment as
 * its content.
 */
package ir.tallarel.network;

import androidx.fragment.app.Fragment;

import ui.base.FragmentHostActivity;

/** Hosts WebFragment showing the services ("vitrin") page. */
public class ServicesActivity extends FragmentHostActivity {
    @Override
    protected int titleRes() {
        return R.string.title_activity_services;
    }

    @Override
    protected Fragment newFragment() {
        return new WebFragment();
    }
}
