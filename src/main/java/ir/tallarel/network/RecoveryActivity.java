/*
 * Hosts the password recovery fragment in the shared fragment-host layout, with the recovery label
 * as its title.
 */
package ir.tallarel.network;

import androidx.fragment.app.Fragment;

import ui.base.FragmentHostActivity;

/** Hosts RecoveryFragment (password recovery by email). */
public class RecoveryActivity extends FragmentHostActivity {
    @Override
    protected int titleRes() {
        return R.string.label_recovery;
    }

    @Override
    protected Fragment newFragment() {
        return new RecoveryFragment();
    }
}
