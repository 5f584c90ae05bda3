/*
 * Builds the items.new API request that posts text under a parent item. The constructor stores the
 * text and parent id and hands the endpoint and both listeners to ApiRequest. getParams builds a
 * fresh map on each call, taking the account id and access token from the app's current account.
 */
package app.ui;

import util.AccountHelper;
import ui.ResponseSuccessListener;

import ir.tallarel.network.app.App;
import net.rentarex.ApiRequest;

import java.util.HashMap;
import java.util.Map;

public final class CreatePostRequest extends ApiRequest {
    public final String postText;
    public final long parentPostId;

    @Override
    public final Map getParams()
    {
        Map params = new HashMap();
        // adds the account id to params and returns the account data holding the token
        params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
        params.put("postText", this.postText);
        // The same parent id goes out under two keys, each as a decimal string, so 42 is sent as
        // "42" for both.
        params.put("parentPostId", Long.toString(parentPostId));
        params.put("replyToItemId", Long.toString(parentPostId));
        return params;
    }


    public CreatePostRequest(ResponseSuccessListener handler, NewItemCallbacks listener,
                             String postText, long parentPostId)
    {
        super(1, "https://social.example/api/v2/method/items.new", null,
                handler, listener);
        this.postText = postText;
        this.parentPostId = parentPostId;
    }
}
