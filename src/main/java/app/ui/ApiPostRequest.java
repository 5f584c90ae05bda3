/*
 * Builds the form parameters for a request, chosen by kind: 0 sends a gift with a message, 1 sends
 * a feed item id, and any other value sends payload as fcm_regId. Each branch starts from a fresh
 * map and passes it, with the current account id and the key "accountId", to the account helper.
 * It then stores the accessToken from the helper's result. source and payload are untyped, so each
 * kind expects particular runtime types for them.
 */
package app.ui;

import util.AccountHelper;

import ir.tallarel.network.app.App;

import app.feed2.ActionClickListener;
import model.FeedItem;
import model.GiftItem;
import net.rentarex.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ApiPostRequest extends ApiRequest {
    public final int kind;
    public final Object source;
    public final Object payload;

    public ApiPostRequest(Object source, String url, com.android.volley.Response.Listener responseListener, com.android.volley.Response.ErrorListener errorListener, Object payload, int kind) {
        super(1, url, null, responseListener, errorListener);

        this.kind = kind;
        this.source = source;
        this.payload = payload;
    }

    @Override
    public final Map getParams() {
        switch (this.kind) {
            case 0: {
                Map params = new HashMap();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, params, "accountId").accessToken);
                params.put("giftAnonymous", Integer.toString(0));
                // Kind 0 expects payload to be the message String; any other type throws
                // ClassCastException here.
                params.put("message", (String) this.payload);

                ArrayList<GiftItem> items = App.getInstance().getGiftsList();
                // source must be an ActionClickListener whose listener is a ProfileFragment. That
                // fragment's retryCount is the index into the app's gift list, so it must lie
                // within the list's bounds, and the gift at that index supplies the id that is
                // sent.
                params.put("giftId", Long.toString(items.get(((ProfileFragment) (((ActionClickListener) source).listener)).retryCount).id));
                params.put("giftTo", Long.toString(((ProfileFragment) (((ActionClickListener) source).listener)).profile.id));

                return params;
            }
            case 1: {
                Map params = new HashMap();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, params, "accountId").accessToken);
                // Kind 1 expects payload to be a FeedItem.
                params.put("itemId", Long.toString(((FeedItem) payload).id));

                return params;
            }
            default: {
                Map params = new HashMap();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, params, "accountId").accessToken);
                // Every kind other than 0 and 1 lands here and expects payload to be a String.
                params.put("fcm_regId", (String) payload);

                return params;
            }
        }
    }
}
