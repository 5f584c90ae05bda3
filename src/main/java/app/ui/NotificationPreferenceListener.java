package app.ui;

import android.preference.Preference;
import android.widget.Toast;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

/**
 * Stores the new state of a notification switch in the settings fragment and
 * sends the updated settings when the network is available.
 */
public final class NotificationPreferenceListener implements Preference.OnPreferenceChangeListener {

    public final int index;
    public final NotificationSettingsFragment settings;

    public NotificationPreferenceListener(NotificationSettingsFragment settings, int index) {
        this.index = index;
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // index selects the switch: 0 likes, 1 comments, 2 replies, 3 messages, and any other
        // value friend requests. Each branch stores 1 for true and 0 for false.
        switch (index) {
            case 0:
                // A value that is not a Boolean changes nothing and sends nothing.
                NotificationSettingsFragment instance = settings;
                // If the user has selected to enable or disable the notification
                if (newValue instanceof Boolean) {
                    // Store the user notification settings
                    instance.allowLikes = (Boolean) newValue ?
                            1 : 0;

                    // All settings are sent together, not just the one that changed. When offline,
                    // the value stays only in the fragment field and this listener never sends it
                    // later.
                    if (App.getInstance().isConnected()) {
                        instance.updateSettings();
                    } else {
                        // getActivity() must be non-null here. The toast uses the application
                        // context.
                        Toast.makeText(instance.getActivity().getApplicationContext(),
                                       instance.getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Same steps as kind 0, applied to allowComments.
            case 1:
                instance = settings;
                // If the user has selected to enable or disable the notification
                if (newValue instanceof Boolean) {
                    // Store the user notification settings
                    instance.allowComments = (Boolean) newValue ?
                            1 : 0;
                    if (App.getInstance().isConnected()) {
                        instance.updateSettings();
                    } else {
                        Toast.makeText(instance.getActivity().getApplicationContext(),
                                       instance.getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Same steps as kind 0, applied to allowReplies.
            case 2:
                instance = settings;
                // If the user has selected to enable or disable the notification
                if (newValue instanceof Boolean) {
                    // Store the user notification settings
                    instance.allowReplies = (Boolean) newValue ?
                            1 : 0;
                    if (App.getInstance().isConnected()) {
                        instance.updateSettings();
                    } else {
                        Toast.makeText(instance.getActivity().getApplicationContext(),
                                       instance.getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Same steps as kind 0, applied to allowMessages.
            case 3:
                instance = settings;
                // If the user has selected to enable or disable the notification
                if (newValue instanceof Boolean) {
                    // Store the user notification settings
                    instance.allowMessages = (Boolean) newValue ?
                            1 : 0;
                    if (App.getInstance().isConnected()) {
                        instance.updateSettings();
                    } else {
                        Toast.makeText(instance.getActivity().getApplicationContext(),
                                       instance.getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Every index above 3 lands here and sets allowFriendRequests.
            default:
                instance = settings;
                // If the user has selected to enable or disable the notification
                if (newValue instanceof Boolean) {
                    // Store the user notification settings
                    instance.allowFriendRequests = (Boolean) newValue ?
                            1 : 0;
                    if (App.getInstance().isConnected()) {
                        instance.updateSettings();
                    } else {
                        Toast.makeText(instance.getActivity().getApplicationContext(),
                                       instance.getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                    }
                }
        }

        // Returning true always keeps the new switch state, even offline or for a non-Boolean
        // value. The switch can therefore differ from what the server holds.
        return true;
    }
}
