/*
 * Hosts OtpVerificationFragment under a toolbar that has up navigation enabled. It keeps the
 * fragment instance across recreation by storing it under "currentFragment". Up and back both
 * finish the activity, and activity results are forwarded to the fragment.
 */
package ir.tallarel.network;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.ui.OtpVerificationFragment;

import ui.base.BaseActivity;

public class OtpVerificationActivity extends BaseActivity
{
    public Fragment contentFragment;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_otp_verification);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);

        // Restores the instance saved under the same key in onSaveInstanceState. Otherwise it
        // creates a new fragment.
        if (savedInstanceState != null)
        {
            contentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        }
        else
        {
            contentFragment = new OtpVerificationFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, contentFragment).commit();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        getSupportFragmentManager().putFragment(outState, "currentFragment", contentFragment);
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
        // super is not called, so the default back handling never runs and the activity simply
        // finishes.
        this.finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the result to the hosted fragment after the activity's own handling.
        contentFragment.onActivityResult(requestCode, resultCode, data);
    }
}
