/*
 * Opens WebViewActivity on the app's terms page when the preference is tapped, passing the URL and
 * a localized title as extras.
 */
package app.ui;

import android.content.Intent;

import androidx.preference.Preference;

import ir.tallarel.network.R;
import ir.tallarel.network.WebViewActivity;

public final class TermsPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;

    public TermsPreferenceClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(this.fragment.getActivity(), WebViewActivity.class);
        intent.putExtra("url", "https://api.example/api/v2/method/app.terms");
        intent.putExtra("title", this.fragment.getText(R.string.settings_terms));
        this.fragment.startActivity(intent);
        // Returning true marks the click as handled, so no default preference handling follows.
        return true;
    }
}
