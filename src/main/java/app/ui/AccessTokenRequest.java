/*
 * Supplies the form parameters for an API request that carries the current account's access token.
 * Mode 0 sends only the helper's entry and accessToken, and any other mode also sends clientId
 * "1".
 */
package app.ui;

import util.AccountHelper;

import ir.tallarel.network.app.App;

import net.rentarex.ApiRequest;


import java.util.HashMap;
import java.util.Map;

public final class AccessTokenRequest extends ApiRequest {
    public final int mode;

    @Override
    public final Map getParams() {
        switch (mode) {
            case 0 -> {
                HashMap hashMap = new HashMap();
                // The helper gets this same map and the key "accountId", and the accessToken field
                // of what it returns becomes the value stored here.
                hashMap.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, hashMap, "accountId").accessToken);
                return hashMap;
            }
            default -> {
                // The map starts from a one-entry map and is then filled the same way as in mode
                // 0.
                HashMap hashMap2 = new HashMap(java.util.Collections.singletonMap("clientId", "1"));
                hashMap2.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, hashMap2, "accountId").accessToken);
                return hashMap2;
            }
        }
    }

    public AccessTokenRequest(String str, DeactivateResponseListener responseListener, DeactivateResponseListener responseListener2, int mode) {
        super(1, str, null, responseListener, responseListener2);
        this.mode = mode;
    }
}
