/*
 * Opens DeactivateActivity when a settings preference is tapped, building the intent from the
 * owning fragment's activity and starting it through that fragment.
 */
package app.ui;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import ir.tallarel.network.DeactivateActivity;

public final class DeactivatePreferenceListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;
    public DeactivatePreferenceListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public boolean onPreferenceClick(Preference preference) {
        FragmentActivity context = fragment.getActivity();
        Intent intent = new Intent(context, DeactivateActivity.class);
        fragment.startActivity(intent);
        // Returning true marks the click as handled, so the preference runs no default action of
        // its own.
        return true;
    }
}
