/*
 * Fills FragmentHostActivity's two hooks: the deactivate title resource, and a new
 * DeactivateFragment each time newFragment is asked for.
 */
package ir.tallarel.network;

import androidx.fragment.app.Fragment;
import ui.base.FragmentHostActivity;

/**
 * Hosts DeactivateFragment.
 */
public class DeactivateActivity extends FragmentHostActivity {
    @Override
    protected int titleRes() {
        return R.string.title_activity_deactivate;
    }

    @Override
    protected Fragment newFragment() {
        return new DeactivateFragment();
    }
}
