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
        getSupportActionBar().setTitle(R.string.title_activity_privacy_settings);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.container_body, new NotificationSettingsFragment()).commit();
        }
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
