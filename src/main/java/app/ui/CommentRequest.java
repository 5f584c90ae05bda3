/*
 * Builds the form parameters for comment-related API calls, choosing the set by an integer mode
 * fixed at construction. Values are read from the fragment only when getParams runs, so its item,
 * cached text and reply target can still change between construction and that call. Every mode
 * sends the account id and access token.
 */
package app.ui;

import ir.tallarel.network.app.App;

import java.util.HashMap;
import java.util.Map;

import net.rentarex.ApiRequest;
import util.AccountHelper;

public final class CommentRequest extends ApiRequest {
   public final int mode;
   public final ViewItemFragment source;

   @Override
   public final Map getParams() {
      switch(this.mode) {
         // Mode 0 reads the fragment's itemId field, while mode 1 and the default branch read
         // item.id instead; any mode other than 0 or 1 falls to the default branch.
         case 0: {
            Map<String, String> params = new HashMap();
            // The helper gets the map and the key name, and the object it returns supplies the
            // access token.
            params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
            params.put("itemId", Long.toString(this.source.itemId));
            params.put("language", "en");
            return params;
         }
         case 1: {
            Map<String, String> params = new HashMap();
            params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
            params.put("itemId", Long.toString(this.source.item.id));
            params.put("itemType", Integer.toString(4));
            params.put("commentText", this.source.cachedText);
            // A reply target of 0 is still sent, as the string "0".
            params.put("replyToUserId", Long.toString(this.source.replyToUserId));
            return params;
         }
         default: {
            Map<String, String> params = new HashMap();
            params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
            params.put("itemId", Long.toString(this.source.item.id));
            params.put("itemType", Integer.toString(4));
            return params;
         }
      }
   }

   public CommentRequest(ViewItemFragment source, String url, CommentListener listener, CommentListener errorListener, int mode) {
      super(1, url, null, listener, errorListener);
      this.mode = mode;
      this.source = source;
   }
}
