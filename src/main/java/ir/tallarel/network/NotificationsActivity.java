/*
 * Shows FriendRequestsFragment under a toolbar that has up navigation enabled. It stores the
 * fragment instance under "currentFragment" so it is restored on recreation. Both the up button
 * and back close the activities of this task affinity and start MainActivity, so leaving this
 * screen lands on a fresh main screen.
 */
package ir.tallarel.network;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import app.ui.FriendRequestsFragment;

import ui.base.BaseActivity;

public class NotificationsActivity extends BaseActivity
{
    public Fragment contentFragment;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notifications);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);

        if (savedInstanceState != null)
        {
            Boolean restore = savedInstanceState.getBoolean("restore");
            // Uses the same key that onSaveInstanceState writes, so the restored instance replaces
            // nothing new.
            contentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        }
        else
        {
            contentFragment = new FriendRequestsFragment();
            // The title is set only on first creation.
            getSupportActionBar().setTitle(R.string.title_activity_notifications);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, contentFragment).commit();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);

        bundle.putBoolean("restore", true);
        getSupportFragmentManager().putFragment(bundle, "currentFragment", contentFragment);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // finishAffinity finishes this activity and the ones below it with the same
                // affinity in the task. MainActivity is then started to replace them. Back does
                // the same.
                ActivityCompat.finishAffinity(this);
                this.startActivity(new Intent(this.getApplicationContext(), MainActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed()
    {
        ActivityCompat.finishAffinity(this);
        this.startActivity(new Intent(this.getApplicationContext(), MainActivity.class));
    }
}
