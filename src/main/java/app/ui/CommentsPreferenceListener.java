/*
 * Reacts when the allow-comments preference is switched. It stores the new state on the settings
 * fragment as 1 or 0. When online, it shows loading and queues a request to the allow-comments
 * endpoint, with PrivacyCallback in mode 0 as both callbacks. When offline, it only shows a
 * network error toast.
 */
package app.ui;

import android.widget.Toast;

import androidx.preference.Preference;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

public final class CommentsPreferenceListener implements Preference.OnPreferenceChangeListener {
    public final SettingsFragment fragment;

    public CommentsPreferenceListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // A value that is not a Boolean is ignored, yet the change is still accepted below.
        if (newValue instanceof Boolean) {
            Boolean booleanValue = (Boolean) newValue;
            if (booleanValue) {
                this.fragment.commentsState = 1;
            } else {
                this.fragment.commentsState = 0;
            }
            // commentsState is set before the connectivity check, so it holds the new value even
            // when no request is sent.
            if (App.getInstance().isConnected()) {
                this.fragment.loading = true;
                this.fragment.showLoading();
                App.getInstance().addToRequestQueue(new VoiceRecorder(this.fragment, "https://social.example/api/v2/method/account.setAllowComments",
                        new PrivacyCallback(this.fragment, 0),
                        new PrivacyCallback(this.fragment, 0), 0));
            } else {
                Toast.makeText(this.fragment.getActivity().getApplicationContext(),
                        this.fragment.getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            }
            // Returning true lets the preference keep the new value at once, before any response
            // to the queued request arrives.
            return true;
        }
        return true;
    }
}
