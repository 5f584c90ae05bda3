/*
 * Form parameters for a post's replies request: the session token, the account id set through
 * AccountHelper, the post id and the app language. The kind and the fragment are stored, but
 * getParams does not read them.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

import ir.tallarel.network.app.App;
import model.FeedItem;
import net.rentarex.ApiRequest;
import util.AccountHelper;

/**
 * Asks for the replies of one post (item.getReplies) for ItemStreamFragment.
 */
public final class ItemRepliesRequest extends ApiRequest {
    public final ItemStreamFragment fragment;
    public final FeedItem item;
    public final int kind;

    public ItemRepliesRequest(ItemStreamFragment fragment, String url, com.android.volley.Response.Listener listener,
                              com.android.volley.Response.ErrorListener errorListener, FeedItem item, int kind) {
        super(1, url, null, listener, errorListener);
        this.fragment = fragment;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final Map getParams() {
        HashMap params = new HashMap();
        // putAccountId is given the map and the "accountId" key; the object it returns supplies
        // the access token.
        params.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, params, "accountId").accessToken);
        // The post id goes out as a decimal string.
        params.put("itemId", Long.toString(item.id));
        params.put("language", App.getInstance().getLanguage());
        return params;
    }
}
