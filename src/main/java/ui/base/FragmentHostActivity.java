/*
 * Hosts one fragment under a toolbar whose title comes from the subclass. onCreate sets the layout
 * and action bar, then either takes back the fragment saved under "currentFragment" or asks
 * newFragment for a new one, and puts it into container_body. onSaveInstanceState stores the
 * fragment under that same key, so the next onCreate after a recreation finds it again.
 */
package ui.base;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ir.tallarel.network.R;

/**
 * A screen that hosts one fragment under a toolbar with the given title. Both back and up simply
 * finish; the fragment is kept across recreation.
 */
public abstract class FragmentHostActivity extends BaseActivity {
    public Fragment currentFragment;

    protected abstract int titleRes();

    protected abstract Fragment newFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first, or there is no action bar to set up here.
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeButtonEnabled(true);
        bar.setTitle(titleRes());
        if (savedInstanceState != null) {
            // The key has to match the one used in onSaveInstanceState; getFragment hands back the
            // instance the fragment manager has already restored, so the replace below keeps that
            // fragment's state instead of starting over.
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        } else {
            currentFragment = newFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, currentFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
    }
}
