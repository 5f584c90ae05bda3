package app.ui;

import android.preference.Preference;
import android.widget.Toast;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

/**
 * Stores the new state of a privacy switch in the settings fragment and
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
        // index selects the switch: 0 gallery, 1 gifts, 2 friends, 3 info, and any other
        // value video calls. Each branch stores 1 for true and 0 for false.
        switch (index) {
            case 0:
                // A value that is not a Boolean changes nothing and sends nothing.
                NotificationSettingsFragment instance = settings;
                // If the user has selected to enable or disable the notification
                if (newValue instanceof Boolean) {
                    // Store the user notification settings
                    instance.allowShowMyGallery = (Boolean) newValue ?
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
            // Same steps as kind 0, applied to allowShowMyGifts.
            case 1:
                instance = settings;
                // If the user has selected to enable or disable the notification
                if (newValue instanceof Boolean) {
                    // Store the user notification settings
                    instance.allowShowMyGifts = (Boolean) newValue ?
                            1 : 0;
                    if (App.getInstance().isConnected()) {
                        instance.updateSettings();
                    } else {
                        Toast.makeText(instance.getActivity().getApplicationContext(),
                                       instance.getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Same steps as kind 0, applied to allowShowMyFriends.
            case 2:
                instance = settings;
                // If the user has selected to enable or disable the notification
                if (newValue instanceof Boolean) {
                    // Store the user notification settings
                    instance.allowShowMyFriends = (Boolean) newValue ?
                            1 : 0;
                    if (App.getInstance().isConnected()) {
                        instance.updateSettings();
                    } else {
                        Toast.makeText(instance.getActivity().getApplicationContext(),
                                       instance.getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Same steps as kind 0, applied to allowShowMyInfo.
            case 3:
                instance = settings;
                // If the user has selected to enable or disable the notification
                if (newValue instanceof Boolean) {
                    // Store the user notification settings
                    instance.allowShowMyInfo = (Boolean) newValue ?
                            1 : 0;
                    if (App.getInstance().isConnected()) {
                        instance.updateSettings();
                    } else {
                        Toast.makeText(instance.getActivity().getApplicationContext(),
                                       instance.getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Every index above 3 lands here and sets allowVideoCalls.
            default:
                instance = settings;
                // If the user has selected to enable or disable the notification
                if (newValue instanceof Boolean) {
                    // Store the user notification settings
                    instance.allowVideoCalls = (Boolean) newValue ?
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
