package app.ui;

import android.content.Intent;

import androidx.preference.Preference;

/**
 * The settings "balance history" row: opens the same screen as the options screen's score-history
 * row (OptionsClickListener 13), the balance screen (ProfileActivity2).
 */
public final class BalanceHistoryClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;

    public BalanceHistoryClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        fragment.startActivity(new Intent(fragment.getActivity(), ProfileActivity2.class));
        return true;
    }
}
