/*
 * Chat composer request whose parameters are only the session: the access token, plus whatever
 * AccountHelper.putAccountId puts under "accountId". The mode is stored in the constructor, but
 * getParams does not use it.
 */
package app.ui;

import com.android.volley.Response;

import ir.tallarel.network.app.App;

import java.util.HashMap;
import java.util.Map;

import net.rentarex.ApiRequest;

import util.AccountHelper;

/**
 * A request of the chat composer. Mode 5 (stickers.get) sends the session only.
 */
public final class MediaApiRequest extends ApiRequest {
    public final MediaFragment fragment;
    public final int mode;

    public MediaApiRequest(MediaFragment fragment, String url, Response.Listener listener, Response.ErrorListener errorListener, int mode) {
        super(1, url, null, listener, errorListener);
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public Map getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
        return params;
    }
}
