/*
 * POST request whose body carries the current account's access token and account id, itemId 0 and
 * language en. Both branches of getParams build the same map, so variant does not change the
 * fields sent.
 */
package net.rentarex;

import ir.tallarel.network.app.App;

import java.util.HashMap;
import java.util.Map;

import util.AccountHelper;

public final class ItemInfoRequest extends ApiRequest {

    public ItemInfoRequest(String url, com.android.volley.Response.Listener successListener, com.android.volley.Response.ErrorListener errorListener, int variant) {
        super(1, url, null, successListener, errorListener);
        this.variant = variant;
    }

    /**
     * Only read by the switch in getParams.
     */
    public final int variant;

    @Override
    public final Map getParams() {
        switch (variant) {
            case 0: {
                HashMap params = new HashMap();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                // The itemId sent is the constant 0, not a value passed to the request.
                params.put("itemId", Integer.toString(0));
                params.put("language", "en");
                return params;
            }
            default: {
                HashMap params = new HashMap();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                params.put("itemId", Integer.toString(0));
                params.put("language", "en");
                return params;
            }
        }
    }

}
