/*
 * Hosts a BlackListFragment in container_body under a toolbar with up navigation. On first launch
 * it creates the fragment; after recreation it restores the same instance from saved state under
 * the key "currentFragment", which onSaveInstanceState writes. Activity results are passed on to
 * that fragment.
 */
package ir.tallarel.network;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ui.base.BaseActivity;

public class BlackListActivity extends BaseActivity {

    public Fragment fragment;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // fragment is always set in onCreate, so a forwarded result always has a target.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        if (savedInstanceState == null) // if first time, create content and fragment
        {
            // Creating black list content fragment
            fragment = new BlackListFragment();

        } else // find existing fragment
        {
            // The key must match the one used in onSaveInstanceState.
            fragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        }

        // Inserting fragment into content view container
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home: {
                finish();
                return true;
            }

        }


        //action was not found, do default processing
        return super.onOptionsItemSelected(item);
    }


    @Override
    public final void onBackPressed() {
        // Back finishes the activity directly instead of using the default back handling.
        finish();
    }


    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save fragment content information
        getSupportFragmentManager().putFragment(outState, "currentFragment", fragment);
    }
}
