package app.ui;

import android.widget.Toast;

import androidx.preference.Preference;

/**
 * The settings "recently deleted" row. There is no screen for it in this version, so it shows the
 * same notice as the options screen's unfinished rows (OptionsClickListener 17).
 */
public final class RecentlyDeletedClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;

    public RecentlyDeletedClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Toast.makeText(fragment.getActivity().getApplicationContext(), "این قابلیت در نسخه های بعدی فعال خواهد شد.", Toast.LENGTH_SHORT).show();
        return true;
    }
}
