package app.ui;

import android.preference.Preference;

/**
 * Mirrors a privacy switch in PreferencesFragment into one of the fragment's int fields, then
 * calls saveSettings. The mode picks the field: 0 likes, 1 comments, 2 followers, 3 messages, 4
 * mentions, and any other value gifts.
 */
public final class PreferenceChangeListener implements Preference.OnPreferenceChangeListener  {

    public final int mode;
    public final PreferencesFragment settings;

    public PreferenceChangeListener(PreferencesFragment settings, final int mode) {
        this.mode = mode;
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {

        // Each branch stores true as 1 and false as 0. For example, turning the followers switch
        // off with mode 2 sets allowFollowers to 0 before saveSettings runs.
        switch (mode) {
            case 0:
                // A value that is not a Boolean skips both the field update and the save.
                if (value instanceof Boolean) {
                    if ((Boolean) value) {
                        settings.allowLikes = 1;
                    } else {
                        settings.allowLikes = 0;
                    }

                    settings.saveSettings();
                }
                break;

            case 1:
                if (value instanceof Boolean) {
                    if ((Boolean) value) {
                        settings.allowComments = 1;
                    } else {
                        settings.allowComments = 0;
                    }

                    settings.saveSettings();
                }
                break;

            case 2:
                if (value instanceof Boolean) {
                    if ((Boolean) value) {
                        settings.allowFollowers = 1;
                    } else {
                        settings.allowFollowers = 0;
                    }

                    settings.saveSettings();
                }
                break;

            case 3:
                if (value instanceof Boolean) {
                    if ((Boolean) value) {
                        settings.allowMessages = 1;
                    } else {
                        settings.allowMessages = 0;
                    }

                    settings.saveSettings();
                }
                break;

            case 4:
                if (value instanceof Boolean) {
                    if ((Boolean) value) {
                        settings.allowMentions = 1;
                    } else {
                        settings.allowMentions = 0;
                    }

                    settings.saveSettings();
                }
                break;

            default:
                // Mode 5 and any larger value land here.
                if (value instanceof Boolean) {
                    if ((Boolean) value) {
                        settings.allowGifts = 1;
                    } else {
                        settings.allowGifts = 0;
                    }

                    settings.saveSettings();
                }
                break;
        }

        // Returning true accepts the change, so the preference stores the new value even when a
        // non-Boolean skipped the branch.
        return true;
    }

}
