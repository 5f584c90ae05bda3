/*
 * Opens ReferralsActivity when its settings preference is clicked. It returns true so the click
 * counts as handled and the preference's default handling is skipped.
 */
package app.ui;

import android.content.Intent;

import androidx.preference.Preference;

import ir.tallarel.network.ReferralsActivity;

public final class ReferralsClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;

    public ReferralsClickListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        this.fragment.startActivity(new Intent(this.fragment.getActivity(), ReferralsActivity.class));
        return true;
    }
}
