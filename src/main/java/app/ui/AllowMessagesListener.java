/*
 * Handles a change to the allow-messages preference by recording the choice on the owning settings
 * fragment as 1 or 0. When the app reports a connection, it marks the fragment as loading, shows
 * its loading view and queues a VoiceRecorder request to the account.setAllowMessages endpoint,
 * passing a PrivacyCallback built with 2 as each listener. Without a connection it shows a short
 * network-error toast instead.
 */
package app.ui;

import android.widget.Toast;

import androidx.preference.Preference;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

public final class AllowMessagesListener implements Preference.OnPreferenceChangeListener
{
    public final SettingsFragment owner;

    public AllowMessagesListener(SettingsFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue)
    {
        // A new value that is not a Boolean changes nothing here, yet the change is still accepted
        // because the method returns true on every path.
        if (newValue instanceof Boolean)
        {
            if ((Boolean) newValue)
            {
                owner.messagesState = 1;
            }
            else
            {
                owner.messagesState = 0;
            }

            // messagesState is set before this check, so the fragment holds the new choice even
            // when no request is sent.
            if (App.getInstance().isConnected())
            {
                owner.loading = true;
                owner.showLoading();

                VoiceRecorder request = new VoiceRecorder(owner,
                        "https://social.example/api/v2/method/account.setAllowMessages",
                        new PrivacyCallback(owner, 2), new PrivacyCallback(owner, 2), 2);

                App.getInstance().addToRequestQueue(request);
            }
            else
            {
                Toast.makeText(owner.getActivity().getApplicationContext(),
                        owner.getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            }
        }

        // Returning true lets the preference keep the new value whether or not a request was
        // queued.
        return true;
    }
}
