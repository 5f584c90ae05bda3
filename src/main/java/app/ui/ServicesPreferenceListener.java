/*
 * Opens ServicesActivity when a settings preference is tapped, building the intent from the
 * fragment's activity and starting it through the fragment; true marks the click as handled.
 */
package app.ui;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import ir.tallarel.network.ServicesActivity;

public final class ServicesPreferenceListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;

    public ServicesPreferenceListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        FragmentActivity context = this.fragment.getActivity();
        Intent intent = new Intent(context, ServicesActivity.class);
        this.fragment.startActivity(intent);
        return true;
    }
}
