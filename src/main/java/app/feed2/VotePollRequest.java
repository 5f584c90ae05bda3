/*
 * Builds the poll vote API call. ResponseHandler receives the reply, and getParams supplies the
 * account token, the item id and the chosen option as request parameters.
 */
package app.feed2;

import ir.tallarel.network.app.App;

import java.util.HashMap;
import java.util.Map;

import util.AccountHelper;
import model.FeedItem;
import app.ui.ApiCallback;
import net.rentarex.ApiRequest;

public final class VotePollRequest extends ApiRequest {

    public final FeedItem item;
    public final int choice;

    public VotePollRequest(ResponseHandler l, ApiCallback callback, FeedItem item, int choice) {
        super(1, "https://network.example/api/v2/method/polls.vote", null, l, callback);
        this.item = item;
        this.choice = choice;
    }

    @Override
    public final Map getParams() {

        HashMap params = new HashMap();
        // The token is read from the object that AccountHelper.putAccountId returns, which is
        // called with the app's account id, this map and the key "accountId". Ids are sent as
        // decimal strings, e.g. item 42 and choice 3 give "42" and "3".
        params.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, params, "accountId").accessToken);
        params.put("itemId", Long.toString(this.item.id));
        params.put("choice", Integer.toString(this.choice));

        return params;
    }
}
