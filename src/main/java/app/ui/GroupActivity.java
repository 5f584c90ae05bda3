/*
 * Hosts one ProfileFragment for a group. Before the fragment is created, onCreate copies "groupId"
 * into the intent's "profileId" extra when that extra is absent, so anything reading "profileId"
 * from this intent finds the group. On recreation, the fragment saved under "currentFragment" is
 * taken back instead of a new one, and either way it is placed in the body container. Every
 * activity result, whatever its request code, is passed on to that fragment.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ir.tallarel.network.R;
import ui.base.BaseActivity;

/**
 * A group's screen. Groups are profiles on the server, so this hosts a ProfileFragment for the
 * "groupId" extra (passed on to the fragment as its "profileId").
 */
public class GroupActivity extends BaseActivity {

    public Fragment contentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                // The toolbar is set as action bar but hidden, leaving the fragment's own header
                // visible.
                getSupportActionBar().hide();
            }
        }
        Intent intent = getIntent();
        // An explicit "profileId" wins; a missing "groupId" gives 0.
        if (!intent.hasExtra("profileId")) {
            intent.putExtra("profileId", intent.getLongExtra("groupId", 0));
        }
        if (savedInstanceState != null) {
            // The key matches the one written in onSaveInstanceState.
            contentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        } else {
            contentFragment = new ProfileFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, contentFragment).commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "currentFragment", contentFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        contentFragment.onActivityResult(requestCode, resultCode, data);
    }
}
