/*
 * POST request (Volley method 1) for GroupSearchActivity whose getParams reads the activity's
 * fields at the moment it is called. Every kind sends accessToken and itemId; kind 0 also sends
 * trimmedQuery as query, while any other kind leaves it out.
 */
package app.ui;

import ir.tallarel.network.GroupSearchActivity;
import ir.tallarel.network.app.App;
import net.rentarex.ApiRequest;
import util.AccountHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * POST request made by GroupSearchActivity; the kind selects the parameters
 * that are sent.
 */
public final class GroupSearchRequest extends ApiRequest {

    public final int kind;
    public final GroupSearchActivity activity;

    public GroupSearchRequest(GroupSearchActivity activity, String url,
                              GroupSearchCallback searchListener,
                              GroupSearchCallback errorListener, int kind) {

        super(1, url, null, searchListener, errorListener);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public Map<String, String> getParams() {
        // The map is rebuilt on each call, so the values are whatever the activity holds when the
        // request body is built, not when the request was constructed.
        Map<String, String> params = new HashMap<>();
        GroupSearchActivity instance = activity;
        switch (kind) {
            case 0:
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, params, "accountId").accessToken);
                params.put("query", instance.trimmedQuery);
                params.put("itemId", Integer.toString(instance.itemId));
                break;
            default:
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, params, "accountId").accessToken);
                params.put("itemId", Integer.toString(instance.itemId));
        }
        return params;
    }
}
