/*
 * Click listener for a settings row that starts OtpVerificationActivity from the given
 * SettingsFragment.
 */
package app.ui;

import android.content.Intent;

import androidx.preference.Preference;

import ir.tallarel.network.OtpVerificationActivity;

/** The settings "phone verification" row: opens the OTP verification screen. */
public final class OtpVerificationClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;

    public OtpVerificationClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        fragment.startActivity(new Intent(fragment.getActivity(), OtpVerificationActivity.class));
        // Returning true marks the click as handled.
        return true;
    }
}
