/*
 * Gives the FragmentHostActivity base the support title and a fresh SupportFragment, the only two
 * things this subclass overrides.
 */
package ir.tallarel.network;

import androidx.fragment.app.Fragment;

import ui.base.FragmentHostActivity;

/** Hosts SupportFragment (the contact-support form). */
public class SupportActivity extends FragmentHostActivity {
    @Override
    protected int titleRes() {
        return R.string.title_activity_support;
    }

    @Override
    protected Fragment newFragment() {
        return new SupportFragment();
    }
}
