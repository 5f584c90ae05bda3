/*
 * Shows a single fragment in container_body. After recreation it takes back the same fragment
 * instance through the FragmentManager instead of creating a new one. The toolbar's home button
 * closes the screen.
 */
package ir.tallarel.network;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import app.ui.ViewItemFragment;

import ui.base.BaseActivity;

/**
 * Shows one gallery item (the "itemId" extra) with its comments. ViewItemFragment reads the extra
 * and installs its own toolbar.
 */
public class ViewImageActivity extends BaseActivity {

    public Fragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);

        if (savedInstanceState != null) {
            // Fetches the fragment that onSaveInstanceState stored under this key.
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        } else {
            currentFragment = new ViewItemFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, currentFragment).commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putFragment needs currentFragment to be added to this manager, which the commit in
        // onCreate does.
        getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home closes the screen instead of navigating up to a parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
