/*
 * Opens NotificationsSettingsActivity when a preference in the settings fragment is clicked. The
 * fragment's activity is the intent's context, and the fragment starts the activity.
 */
package app.ui;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import ir.tallarel.network.NotificationsSettingsActivity;

public final class NotificationsClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;

    public NotificationsClickListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference it) {
        Fragment fragment = this.fragment;
        FragmentActivity activity = fragment.getActivity();
        fragment.startActivity(new Intent(activity, NotificationsSettingsActivity.class));
        // Returning true reports the click as handled by this listener.
        return true;
    }
}
