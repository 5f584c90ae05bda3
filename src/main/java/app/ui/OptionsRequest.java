/*
 * Request that sends one privacy switch from OptionsActivity, chosen by the operation number,
 * together with clientId "1" and the account credentials.
 */
package app.ui;

import ir.tallarel.network.OptionsActivity;
import ir.tallarel.network.app.App;
import net.rentarex.ApiRequest;
import util.AccountHelper;

import java.util.HashMap;
import java.util.Map;

public final class OptionsRequest extends ApiRequest {
    public final int operation;
    public final OptionsActivity activity;

    public OptionsRequest(OptionsActivity optionsActivity, String str, OptionsResponseListener optionsResponseListener, OptionsResponseListener optionsResponseListener2, int operation) {
        super(1, str, null, optionsResponseListener, optionsResponseListener2);
        this.operation = operation;
        this.activity = optionsActivity;
    }

    @Override
    public final Map getParams() {
        int op = this.operation;
        OptionsActivity optionsActivity = this.activity;
        switch (op) {
            case 0:
                // singletonMap is immutable, so it is copied into a HashMap before further keys
                // are put.
                HashMap hashMap = new HashMap(java.util.Collections.singletonMap("clientId", "1"));
                hashMap.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, hashMap, "accountId").accessToken);
                // The check state is sent as its decimal string, so 1 becomes "1"; operation 0
                // sends allowComments, 1 sends allowGalleryComments, and any other value sends
                // allowMessages.
                hashMap.put("allowComments", Integer.toString(optionsActivity.firstCheckState));
                return hashMap;
            case 1:
                HashMap hashMap2 = new HashMap(java.util.Collections.singletonMap("clientId", "1"));
                hashMap2.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, hashMap2, "accountId").accessToken);
                hashMap2.put("allowGalleryComments", Integer.toString(optionsActivity.secondCheckState));
                return hashMap2;
            default:
                HashMap hashMap3 = new HashMap(java.util.Collections.singletonMap("clientId", "1"));
                hashMap3.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, hashMap3, "accountId").accessToken);
                hashMap3.put("allowMessages", Integer.toString(optionsActivity.thirdCheckState));
                return hashMap3;
        }
    }
}
