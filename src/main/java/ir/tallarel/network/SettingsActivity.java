/*
 * Gives the FragmentHostActivity base the two things this subclass overrides: the settings title
 * and a fresh SettingsFragment for the body.
 */
package ir.tallarel.network;

import androidx.fragment.app.Fragment;

import app.ui.SettingsFragment;
import ui.base.FragmentHostActivity;

/**
 * Hosts SettingsFragment.
 */
public class SettingsActivity extends FragmentHostActivity {
    @Override
    protected int titleRes() {
        return R.string.title_activity_settings;
    }

    @Override
    protected Fragment newFragment() {
        return new SettingsFragment();
    }
}
