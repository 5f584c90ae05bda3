package ir.tallarel.network;

import androidx.fragment.app.Fragment;

import app.ui.LikersFragment;
import ui.base.FragmentHostActivity;

/**
 * Hosts LikersFragment (it reads the item from this activity's intent).
 */
public class LikersActivity extends FragmentHostActivity {
    @Override
    protected int titleRes() {
        return R.string.title_activity_likers;
    }

    @Override
    protected Fragment newFragment() {
        return new LikersFragment();
    }
}
