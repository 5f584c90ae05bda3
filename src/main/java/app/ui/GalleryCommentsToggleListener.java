/*
 * Reacts to the gallery-comments switch by storing 1 or 0 on the SettingsFragment. When online, it
 * shows loading and queues the request built by VoiceRecorder, with PrivacyCallback mode 1 as both
 * its success and its error listener.
 */
package app.ui;

import android.widget.Toast;

import androidx.preference.Preference;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

public final class GalleryCommentsToggleListener implements Preference.OnPreferenceChangeListener {
    public final SettingsFragment fragment;

    public GalleryCommentsToggleListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override // androidx.preference.Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        // Values that are not Boolean change nothing.
        if (obj instanceof Boolean) {
            if (((Boolean) obj).booleanValue()) {
                this.fragment.allowGalleryCommentsState = 1;
            } else {
                this.fragment.allowGalleryCommentsState = 0;
            }
            if (App.getInstance().isConnected()) {
                this.fragment.loading = Boolean.TRUE;
                this.fragment.showLoading();
                App.getInstance().addToRequestQueue(new VoiceRecorder(this.fragment, "https://social.example/api/v2/method/account.setAllowGalleryComments", new PrivacyCallback(this.fragment, 1), new PrivacyCallback(this.fragment, 1), 1));
            } else {
                Toast.makeText(this.fragment.getActivity().getApplicationContext(), this.fragment.getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            }
        }
        // Returning true in every case lets the preference keep its new value, even offline when
        // no request is sent.
        return true;
    }
}
