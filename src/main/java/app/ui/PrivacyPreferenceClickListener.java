/*
 * Opens the privacy settings screen when its preference is tapped, returning true so the
 * preference system treats the click as handled.
 */
package app.ui;

import android.content.Intent;

import androidx.preference.Preference;

import ir.tallarel.network.PrivacySettingsActivity;

public final class PrivacyPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;

    public PrivacyPreferenceClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        final Intent intent = new Intent(this.fragment.getActivity(), PrivacySettingsActivity.class);
        this.fragment.startActivity(intent);
        return true;
    }
}
