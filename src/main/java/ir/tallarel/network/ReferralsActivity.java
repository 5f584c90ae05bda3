/*
 * Hosts the referrals fragment in the shared fragment-host layout, titled with the referrals
 * screen title.
 */
package ir.tallarel.network;

import androidx.fragment.app.Fragment;

import app.ui.ReferralsFragment;
import ui.base.FragmentHostActivity;

/**
 * Hosts ReferralsFragment.
 */
public class ReferralsActivity extends FragmentHostActivity {
    @Override
    protected int titleRes() {
        return R.string.title_activity_referrals;
    }

    @Override
    protected Fragment newFragment() {
        return new ReferralsFragment();
    }
}
