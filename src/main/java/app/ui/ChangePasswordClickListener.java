package app.ui;

import android.content.Intent;

import androidx.preference.Preference;

import ir.tallarel.network.ChangePasswordActivity;

/**
 * Opens ChangePasswordActivity when the attached preference is tapped, launching from the settings
 * fragment with its activity as the context.
 */
public final class ChangePasswordClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsFragment fragment;

    public ChangePasswordClickListener(final SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        fragment.startActivity(new Intent(fragment.getActivity(), ChangePasswordActivity.class));
        // Returning true marks the click as handled.
        return true;
    }

}
