/*
 * Hosts a single fragment in container_body. The fragment is created on first launch and, after
 * recreation, taken back from the fragment manager through the saved bundle. The back button and
 * the toolbar home arrow both go through navigateBack, and activity results are passed on to the
 * hosted fragment.
 */
package ir.tallarel.network;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import app.ui.ChatMessageFragment;

import ui.base.BaseActivity;

/**
 * Hosts ChatMessageFragment (the dialogs list). When launched with the "fcm" extra, leaving opens MainActivity instead of
 * just closing.
 */
public class DialogsActivity extends BaseActivity {

    public Fragment currentFragment;

    public Boolean openedFromFcm = Boolean.FALSE;

    /**
     * When the "fcm" extra is set, finishAffinity closes this task's activities before
     * MainActivity is started, so leaving lands on the main screen; otherwise it just finishes.
     */
    public final void navigateBack() {
        if (openedFromFcm) {
            ActivityCompat.finishAffinity(this);
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        } else {
            finish();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the hosted fragment after the default dispatch; this depends on
        // currentFragment having been set in onCreate.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBackPressed() {
        navigateBack();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Read from the launch intent on every creation, including after recreation, so this flag
        // is not stored in the bundle.
        openedFromFcm = intent.getBooleanExtra("fcm", false);

        setContentView(R.layout.activity_dialogs);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar bar = getSupportActionBar();
        // Turns on the home arrow, which onOptionsItemSelected sends to navigateBack.
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeButtonEnabled(true);

        if (savedInstanceState != null) {
            // After recreation this reuses the instance the manager saved, rather than adding a
            // second ChatMessageFragment.
            currentFragment = (Fragment) getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
            savedInstanceState.getBoolean("restore");
        } else {
            currentFragment = new ChatMessageFragment();
        }
        // replace clears whatever the container holds before attaching currentFragment, so a
        // restored fragment and a new one never sit there side by side.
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
        // The key matches the getFragment call in onCreate, which is how the same fragment
        // instance comes back.
        getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
    }

}
