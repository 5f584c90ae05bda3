/*
 * Opens the support screen when its preference is tapped, returning true so the preference system
 * treats the click as handled.
 */
package app.ui;

import android.content.Intent;

import androidx.preference.Preference;

import ir.tallarel.network.SupportActivity;

public final class SupportPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;

    public SupportPreferenceClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        final Intent intent = new Intent(this.fragment.getActivity(), SupportActivity.class);
        this.fragment.startActivity(intent);
        return true;
    }
}
