/*
 * Builds form parameters for an API request whose content depends on mode. Mode 0 sends a reply
 * post with its text, the fragment's reply target and the item's photo URL. Any other mode sends
 * the text as a search query with userId "0". Both branches hand the map and the key "accountId"
 * to AccountHelper and add accessToken from its result.
 */
package app.ui;

import com.android.volley.Response;

import util.AccountHelper;

import ir.tallarel.network.NewItemFragment;
import ir.tallarel.network.app.App;

import net.rentarex.ApiRequest;

import java.util.HashMap;
import java.util.Map;

public final class PostRequest extends ApiRequest {
    public final String text;
    public final NewItemFragment fragment;
    public final int mode;

    @Override
    public final Map getParams() {
        int mode = this.mode;
        String text = this.text;
        switch (mode) {
            case 0:
                HashMap hashMap = new HashMap();
                hashMap.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, hashMap, "accountId").accessToken);
                hashMap.put("postText", text);
                NewItemFragment fragment = this.fragment;
                // Both keys take fragment.replyToItemId, so replying to item 42 sends "42" for
                // each. The fragment is read when getParams runs, not when the request is created.
                hashMap.put("parentPostId", Long.toString(fragment.replyToItemId));
                hashMap.put("replyToItemId", Long.toString(fragment.replyToItemId));
                // fragment.item is dereferenced without a check, so mode 0 needs a fragment with
                // an item set.
                hashMap.put("postImg", fragment.item.getPhotoUrl());
                return hashMap;
            default:
                HashMap hashMap2 = new HashMap();
                hashMap2.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, hashMap2, "accountId").accessToken);
                // In this branch the same text field is used as the search term instead of post
                // text.
                hashMap2.put("query", text);
                hashMap2.put("userId", "0");
                return hashMap2;
        }
    }

    public PostRequest(NewItemFragment newItemFragment, String str, Response.Listener responseListener, Response.ErrorListener errorListener, String str2, int mode) {
        super(1, str, null, responseListener, errorListener);
        this.mode = mode;
        this.fragment = newItemFragment;
        this.text = str2;
    }
}
