package ir.tallarel.network;

import androidx.fragment.app.Fragment;

import app.ui.ReactionFragment;
import ui.base.FragmentHostActivity;

/**
 * Hosts ReactionFragment (it reads the item from this activity's "itemId" extra).
 */
public class ReactionsActivity extends FragmentHostActivity {
    @Override
    protected int titleRes() {
        return R.string.title_activity_reactions;
    }

    @Override
    protected Fragment newFragment() {
        return new ReactionFragment();
    }
}
