package ir.tallarel.network;

import androidx.fragment.app.Fragment;

import ui.base.FragmentHostActivity;

/**
 * Hosts GroupSettingsFragment (it reads "groupId" and the group's values from this activity's
 * intent, and on a successful save sets them as this activity's result and finishes it).
 */
public class GroupSettingsActivity extends FragmentHostActivity {
    @Override
    protected int titleRes() {
        return R.string.title_activity_group_settings;
    }

    @Override
    protected Fragment newFragment() {
        return new GroupSettingsFragment();
    }
}
