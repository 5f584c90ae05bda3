/*
 * Authenticated POST-style request that saves one privacy setting from the settings screen, with
 * the mode choosing which setting. Every mode sends clientId "1", accountId and accessToken, plus
 * one flag taken from the fragment. The flag is read when getParams runs, not at construction, so
 * a change made before sending is included. Success and error go to the two PrivacyCallback
 * instances given to the constructor.
 */
package app.ui;

import util.AccountHelper;
import ir.tallarel.network.app.App;
import net.rentarex.ApiRequest;

import java.util.HashMap;
import java.util.Map;

public final class VoiceRecorder extends ApiRequest {
    public final int mode;
    public final SettingsFragment settings;

    public VoiceRecorder(SettingsFragment settingsFragment, String str, PrivacyCallback privacyCallback, PrivacyCallback privacyCallback2, int i) {
        // Method code 1 and a null body are passed through, so parameters come only from
        // getParams.
        super(1, str, null, privacyCallback, privacyCallback2);
        this.mode = i;
        this.settings = settingsFragment;
    }

    // Request parameters: mode 0 comments, mode 1 gallery comments, other modes messages
    @Override
    public final Map getParams() {
        int i = this.mode;
        SettingsFragment settingsFragment = this.settings;
        switch (i) {
            case 0:
                HashMap hashMap = new HashMap(java.util.Collections.singletonMap("clientId", "1"));
                // The helper is given the map and the key "accountId" to fill, and its returned
                // object supplies the access token.
                hashMap.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, hashMap, "accountId").accessToken);
                // The int state is sent as text, so a state of 1 becomes "1".
                hashMap.put("allowComments", Integer.toString(settingsFragment.commentsState));
                return hashMap;
            case 1:
                HashMap params = new HashMap(java.util.Collections.singletonMap("clientId", "1"));
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, params, "accountId").accessToken);
                params.put("allowGalleryComments", Integer.toString(settingsFragment.allowGalleryCommentsState));
                return params;
            default:
                HashMap params2 = new HashMap(java.util.Collections.singletonMap("clientId", "1"));
                params2.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, params2, "accountId").accessToken);
                params2.put("allowMessages", Integer.toString(settingsFragment.messagesState));
                return params2;
        }
    }
}
