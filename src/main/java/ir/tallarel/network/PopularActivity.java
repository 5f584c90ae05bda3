/*
 * Hosts PopularFragment under a toolbar that has up navigation enabled. It keeps the fragment
 * instance across recreation by storing it under "currentFragment". Up and back both finish the
 * activity.
 */
package ir.tallarel.network;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.ui.PopularFragment;

import ui.base.BaseActivity;

public class PopularActivity extends BaseActivity
{
    public Fragment contentFragment;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_popular);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);

        // Restores the saved fragment under the key that onSaveInstanceState writes.
        if (savedInstanceState != null)
        {
            contentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        }
        else
        {
            contentFragment = new PopularFragment();
            // The title is set only when the activity is first created.
            getSupportActionBar().setTitle(R.string.title_activity_popular);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, contentFragment).commit();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);

        getSupportFragmentManager().putFragment(bundle, "currentFragment", contentFragment);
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
        // super is not called, so the default back handling never runs.
        this.finish();
    }
}
