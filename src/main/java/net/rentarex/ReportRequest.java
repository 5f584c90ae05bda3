/*
 * POST request that files an abuse report, sending the current account's access token and account
 * id along with the item id, item type and abuse reason id given at construction.
 * ItemActions.reportAbuse creates and queues it.
 */
package net.rentarex;

import ir.tallarel.network.app.App;

import java.util.HashMap;
import java.util.Map;

import util.AccountHelper;
import w1.ResponseHandler;

public final class ReportRequest extends ApiRequest {

    public final int itemType;
    public final long itemId;
    public final int abuseId;

    public ReportRequest(ResponseHandler successListener, ToastErrorListener errorListener, long itemId, int itemType, int abuseId) {
        super(1, "https://api.example/api/v2/method/reports.new", null, successListener, errorListener);
        this.itemId = itemId;
        this.itemType = itemType;
        this.abuseId = abuseId;
    }

    @Override
    public final Map getParams() {
        HashMap params = new HashMap();
        // The map is filled when the body is built, so the token reflects the account App holds at
        // that moment, not at construction.
        params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
        params.put("itemId", Long.toString(itemId));
        params.put("itemType", Integer.toString(itemType));
        params.put("abuseId", Integer.toString(abuseId));
        return params;
    }
}
