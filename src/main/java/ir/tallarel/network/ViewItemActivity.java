package ir.tallarel.network;

import androidx.fragment.app.Fragment;

import app.ui.ItemStreamFragment;

import ui.base.FragmentHostActivity;

/**
 * Hosts ItemStreamFragment (the post and its replies), which reads the "itemId" extra of this activity's intent.
 */
public class ViewItemActivity extends FragmentHostActivity {
    @Override
    protected int titleRes() {
        return R.string.title_activity_view_item;
    }

    @Override
    protected Fragment newFragment() {
        return new ItemStreamFragment();
    }
}
