/*
 * Applies the night-mode switch as soon as it changes and records the choice in the app.
 */
package app.ui;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.Preference;

import ir.tallarel.network.app.App;

public final class NightModeChangeListener implements Preference.OnPreferenceChangeListener {
    @Override
    public final boolean onPreferenceChange(Preference preference, Object value) {
        // A non-Boolean value changes nothing, but true is still returned, so the preference
        // accepts it.
        if (value instanceof Boolean) {
            if ((Boolean) value) {
                // 2 is MODE_NIGHT_YES and 1 is MODE_NIGHT_NO; nightMode records 1 or 0 before
                // saveData is called.
                AppCompatDelegate.setDefaultNightMode(2);
                App.getInstance().nightMode = 1;
            } else {
                AppCompatDelegate.setDefaultNightMode(1);
                App.getInstance().nightMode = 0;
            }
            App.getInstance().saveData();
        }
        return true;
    }
}
