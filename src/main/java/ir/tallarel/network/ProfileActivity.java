/*
 * Hosts ProfileFragment in container_body. It installs the toolbar as the support action bar and
 * then hides it, so the fragment has the whole screen. It keeps the fragment instance across
 * recreation by storing it under "currentFragment". It forwards activity results and permission
 * results to the fragment. Up and back both finish the activity.
 */
package ir.tallarel.network;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.ui.ProfileFragment;

import ui.base.BaseActivity;

public class ProfileActivity extends BaseActivity
{
    public Fragment contentFragment;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The null checks let the layout leave out the toolbar. When the toolbar is there, it
        // stays the support action bar but is hidden.
        if (toolbar != null)
        {
            this.setSupportActionBar(toolbar);
            if (this.getSupportActionBar() != null)
            {
                this.getSupportActionBar().hide();
            }
        }
        // Uses the same key that onSaveInstanceState writes, so the existing fragment is reused
        // instead of a new one being built.
        if (savedInstanceState != null)
        {
            contentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        }
        else
        {
            contentFragment = new ProfileFragment();
        }
        this.getSupportFragmentManager().beginTransaction().replace(R.id.container_body, contentFragment).commit();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "currentFragment", contentFragment);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the result to the hosted fragment after the activity's own handling.
        contentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed()
    {
        // super is not called, so the default back handling never runs and the activity just
        // finishes.
        this.finish();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the permission result to the hosted fragment after the activity's own handling.
        contentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
