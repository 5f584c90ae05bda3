/*
 * Builds the parameters for the filter screen's requests from the current values on
 * FilterFragment. Kind 0 sends itemId together with the gender, online and photo filters; any
 * other kind sends the search query and userId with the same filters. The values are read each
 * time getParams is called, not captured in the constructor.
 */
package app.ui;

import util.AccountHelper;

import ir.tallarel.network.app.App;

import net.rentarex.ApiRequest;

import java.util.HashMap;
import java.util.Map;

public final class FeedItemRequest extends ApiRequest {
    public final FilterFragment owner;
    public final int kind;

    public FeedItemRequest(FilterFragment owner, String url, FilterResponseListener responseListener, FilterResponseListener errorListener, int kind) {
        super(1, url, null, responseListener, errorListener);

        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Map getParams() {
        switch (this.kind) {
            case 0: {
                Map params = new HashMap();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, params, "accountId").accessToken);
                params.put("itemId", Integer.toString(owner.itemId));
                params.put("gender", Integer.toString(owner.gender));
                params.put("online", Integer.toString(owner.online));
                params.put("photo", Integer.toString(owner.photo));

                return params;
            }
            default: {
                Map params = new HashMap();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, params, "accountId").accessToken);
                // owner.query is stored as is, while the numeric fields are converted with
                // Integer.toString, so gender 1 is sent as "1".
                params.put("query", owner.query);
                params.put("userId", Integer.toString(owner.userId));
                params.put("gender", Integer.toString(owner.gender));
                params.put("online", Integer.toString(owner.online));
                params.put("photo", Integer.toString(owner.photo));

                return params;
            }
        }
    }
}
