/*
 * POST request with three body layouts chosen by mode, each starting with the access token and
 * account id of the current account. Mode 0 sends itemId and allowRestore, mode 1 sends the id as
 * commentId with option as itemType, and any other mode sends option as reaction together with
 * itemId. The second constructor fixes the reactions endpoint with mode 2 and option 0.
 */
package net.rentarex;

import ir.tallarel.network.app.App;

import java.util.HashMap;
import java.util.Map;

import util.AccountHelper;
import w1.ResponseHandler;

public final class ReactionRequest extends ApiRequest {

    public final int mode;
    public final long itemId;
    /**
     * Its meaning depends on mode: the allowRestore flag, the item type or the reaction code.
     */
    public final int option;

    /**
     * @param mode 0: itemId and allowRestore, 1: commentId and itemType, otherwise a reaction on the item
     */
    public ReactionRequest(String url, ResponseHandler successListener, ToastErrorListener errorListener, long itemId, int option, int mode) {
        super(1, url, null, successListener, errorListener);
        this.mode = mode;
        this.itemId = itemId;
        this.option = option;
    }

    public ReactionRequest(callbacks.ResponseHandler successListener, callbacks.ResponseHandler errorListener, long itemId) {
        // Mode 2 reaches the default branch, so this constructor sends reaction 0 for the given
        // itemId.
        super(1, "https://api.example/api/v2/method/reactions.make", null, successListener, errorListener);
        this.mode = 2;
        this.option = 0;
        this.itemId = itemId;
    }

    @Override
    public final Map getParams() {
        switch (mode) {
            case 0: {
                HashMap params = new HashMap();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                params.put("itemId", Long.toString(itemId));
                // option is widened to long here; removeItem passes 1, which sends allowRestore=1.
                params.put("allowRestore", Long.toString(option));
                return params;
            }
            case 1: {
                HashMap params = new HashMap();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                // The same itemId field is sent under the commentId key in this mode.
                params.put("commentId", Long.toString(itemId));
                params.put("itemType", Integer.toString(option));
                return params;
            }
            default: {
                HashMap params = new HashMap();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                params.put("reaction", Integer.toString(option));
                params.put("itemId", Long.toString(itemId));
                return params;
            }
        }
    }
}
