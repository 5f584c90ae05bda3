/*
 * Hosts a FavoritesFragment in container_body. After recreation it uses the fragment saved in the
 * bundle instead of creating a new one. The back button and the toolbar home arrow both simply
 * finish the activity.
 */
package ir.tallarel.network;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.ui.FavoritesFragment;

import ui.base.BaseActivity;

public class FavoritesActivity extends BaseActivity {

    public Fragment currentFragment;

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorites);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeButtonEnabled(true);

        if (savedInstanceState != null) {
            currentFragment = (Fragment) getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        } else {
            currentFragment = new FavoritesFragment();
            // The title is set only on first creation; a recreated screen takes the other branch,
            // which does not set a title.
            bar.setTitle(R.string.title_activity_favorites);
        }
        // replace leaves exactly currentFragment in the container, whether the fragment is new or
        // restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, currentFragment).commit();

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This saves a reference under the same key that onCreate uses with getFragment.
        getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
    }

}
