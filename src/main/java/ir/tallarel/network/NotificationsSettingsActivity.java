package ir.tallarel.network;

import app.ui.PreferencesFragment;

/** Hosts the push notification switches (PreferencesFragment) under a toolbar; up finishes. */
public class NotificationsSettingsActivity extends PrivacySettingsActivity {
    @Override
    protected int titleRes() {
        return R.string.title_activity_notifications_settings;
    }

    @Override
    protected android.app.Fragment newFragment() {
        return new PreferencesFragment();
    }
}
