/*
 * Hosts a FriendsFragment in container_body, keeping the same fragment across recreation through
 * the bundle. The back button and the toolbar home arrow both go through navigateBack. When the
 * screen was opened with the "gcm" extra, navigateBack closes the task's activities and opens
 * MainActivity; otherwise it just finishes.
 */
package ir.tallarel.network;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import app.ui.FriendsFragment;

import ui.base.BaseActivity;

public class FriendsActivity extends BaseActivity {

    public Fragment currentFragment;

    public Boolean fromGcm = Boolean.FALSE;

    public final void navigateBack() {
        // finishAffinity runs before MainActivity starts, so the main screen is left alone on the
        // task.
        if (fromGcm) {
            ActivityCompat.finishAffinity(this);
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        } else {
            finish();
        }
    }

    @Override
    public final void onBackPressed() {
        navigateBack();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeButtonEnabled(true);

        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
            savedInstanceState.getBoolean("restore");
            // The value read from the bundle is replaced below by the intent extra, which is read
            // on every creation.
            fromGcm = savedInstanceState.getBoolean("gcm");
        } else {
            currentFragment = new FriendsFragment();
            bar.setTitle(R.string.title_activity_friends);
            fromGcm = Boolean.FALSE;
        }
        // The launch intent is kept across recreation, so this gives the same answer on first
        // launch and after a rotation.
        fromGcm = getIntent().getBooleanExtra("gcm", false);
        // replace leaves only currentFragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, currentFragment).commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            navigateBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("restore", true);
        // This key is read back in onCreate before the intent extra is applied.
        outState.putBoolean("gcm", fromGcm);
        getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
    }
}
