package app.ui;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;

import java.util.HashMap;
import java.util.Map;

import api.NotifyPrefs;
import ir.tallarel.network.R;
import ir.tallarel.network.app.App;
import net.rentarex.ApiRequest;
import util.AccountHelper;

/**
 * Push notification switches, hosted by NotificationsSettingsActivity. Each switch is a bit of the
 * account's pushOff mask (the bits PushNotifier filters by: messages 1, likes 2, comments 4,
 * mentions 8, follows 16, gifts and highlights 32); a change saves the mask with
 * account.setNotifyPrefs and keeps the reply in NotifyPrefs.
 */
public class PreferencesFragment extends PreferenceFragment {
    public int allowLikes, allowComments, allowFollowers, allowMessages, allowMentions, allowGifts;

    private static final String[] KEYS = {"allowLikes", "allowComments", "allowFollowers", "allowMessages", "allowMentions", "allowGifts"};
    private static final int[] BITS = {2, 4, 16, 1, 8, 32};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.notification_settings);
        int off = NotifyPrefs.INSTANCE.getPushOff();
        for (int i = 0; i < KEYS.length; i++) {
            CheckBoxPreference preference = (CheckBoxPreference) findPreference(KEYS[i]);
            int allowed = (off & BITS[i]) == 0 ? 1 : 0;
            preference.setChecked(allowed == 1);
            set(i, allowed);
            preference.setOnPreferenceChangeListener(new PreferenceChangeListener(this, i));
        }
    }

    private void set(int i, int value) {
        switch (i) {
            case 0: allowLikes = value; break;
            case 1: allowComments = value; break;
            case 2: allowFollowers = value; break;
            case 3: allowMessages = value; break;
            case 4: allowMentions = value; break;
            default: allowGifts = value;
        }
    }

    /** Saves the switches as the pushOff mask, keeping the current pause. */
    public void saveSettings() {
        int[] allowed = {allowLikes, allowComments, allowFollowers, allowMessages, allowMentions, allowGifts};
        int off = NotifyPrefs.INSTANCE.getPushOff() & ~(2 | 4 | 16 | 1 | 8 | 32);
        for (int i = 0; i < BITS.length; i++) {
            if (allowed[i] == 0) off |= BITS[i];
        }
        // Not "params": inside the request below that name is ApiRequest's own (null) field.
        final Map<String, String> form = new HashMap<>();
        form.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, form, "accountId").accessToken);
        form.put("pushOff", Integer.toString(off));
        form.put("pauseUntil", Long.toString(NotifyPrefs.INSTANCE.getPauseUntil()));
        NotifyPrefs.INSTANCE.savePrefs(off, NotifyPrefs.INSTANCE.getPauseUntil());
        App.getInstance().addToRequestQueue(new ApiRequest(1, "https://app.example/api/v2/method/account.setNotifyPrefs", null,
                response -> NotifyPrefs.INSTANCE.applyPrefs((org.json.JSONObject) response), error -> { }) {
            @Override
            public Map<String, String> getParams() {
                return form;
            }
        });
    }
}
