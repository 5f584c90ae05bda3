/*
 * Shows a platform preference fragment under a toolbar with an up arrow. It takes its title and
 * fragment from two overridable methods, so a subclass can host other settings in the same layout.
 */
package ir.tallarel.network;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.ui.NotificationSettingsFragment;
import ui.base.BaseActivity;

/** Hosts the privacy switches (NotificationSettingsFragment) under a toolbar; up finishes. */
public class PrivacySettingsActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(titleRes());
        // Only on first creation; after recreation the framework fragment manager restores the
        // existing fragment, so its state is kept instead of being replaced by a new one.
        if (savedInstanceState == null) {
            // Uses the platform getFragmentManager because newFragment returns
            // android.app.Fragment, not the androidx type.
            getFragmentManager().beginTransaction().replace(R.id.container_body, newFragment()).commit();
        }
    }

    /** The title and the platform preference fragment; NotificationsSettingsActivity hosts the push switches the same way. */
    protected int titleRes() {
        return R.string.title_activity_privacy_settings;
    }

    protected android.app.Fragment newFragment() {
        return new NotificationSettingsFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
