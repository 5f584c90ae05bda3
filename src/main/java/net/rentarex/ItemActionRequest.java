/*
 * POST request for an action on a single item or friend, named by itemId. getParams adds the
 * access token and account id of the current App account, then the id under a key chosen by
 * action: friendId for 0 and 1, itemId for any other value.
 */
package net.rentarex;

import ir.tallarel.network.app.App;

import java.util.HashMap;
import java.util.Map;

import util.AccountHelper;
import w1.ResponseHandler;

public final class ItemActionRequest extends ApiRequest {

    /**
     * Only selects the key the id is sent under; the endpoint itself comes from the url.
     */
    public final int action;
    public final long itemId;

    /**
     * @param action 0 and 1 send the id as friendId, other values send it as itemId
     */
    public ItemActionRequest(String url, ResponseHandler successListener, ToastErrorListener errorListener, long itemId, int action) {
        super(1, url, null, successListener, errorListener);
        this.action = action;
        this.itemId = itemId;
    }

    @Override
    public final Map getParams() {
        switch (action) {
            case 0: {
                HashMap params = new HashMap();
                // putAccountId receives the map and the key accountId, and its result supplies the
                // accessToken value; both are read from the account App holds when Volley builds
                // the body.
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                params.put("friendId", Long.toString(itemId));
                return params;
            }
            case 1: {
                HashMap params = new HashMap();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                params.put("friendId", Long.toString(itemId));
                return params;
            }
            case 2: {
                HashMap params = new HashMap();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                // Cases 2, 3 and the default build the same map; for example, action 3 with itemId
                // 42 sends itemId=42 along with the token fields.
                params.put("itemId", Long.toString(itemId));
                return params;
            }
            case 3: {
                HashMap params = new HashMap();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                params.put("itemId", Long.toString(itemId));
                return params;
            }
            default: {
                HashMap params = new HashMap();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                params.put("itemId", Long.toString(itemId));
                return params;
            }
        }
    }
}
