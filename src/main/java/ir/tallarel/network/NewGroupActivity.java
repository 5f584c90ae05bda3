package ir.tallarel.network;

import androidx.fragment.app.Fragment;

import ui.base.FragmentHostActivity;

/**
 * Hosts NewGroupFragment (on a created group its answer opens GroupActivity and finishes this
 * activity).
 */
public class NewGroupActivity extends FragmentHostActivity {
    @Override
    protected int titleRes() {
        return R.string.title_activity_new_group;
    }

    @Override
    protected Fragment newFragment() {
        return new NewGroupFragment();
    }
}
