/*
 * Opens ProfileActivity2 from the settings fragment's activity when the preference is clicked.
 */
package app.ui;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

public final class OpenActivityPreferenceListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;

    public OpenActivityPreferenceListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        SettingsFragment fragment = this.fragment;
        FragmentActivity fragmentActivity = fragment.getActivity();
        Intent intent = new Intent(fragmentActivity, ProfileActivity2.class);
        fragment.startActivity(intent);
        // Returning true tells the preference framework that the click was handled, so no default
        // handling follows.
        return true;
    }
}
