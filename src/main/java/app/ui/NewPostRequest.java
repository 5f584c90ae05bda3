/*
 * Builds the form parameters for post-related API calls from the state of a post-editing fragment,
 * with an integer mode choosing the set. Modes 0 and 1 send the full post content (text, photo,
 * location, feeling, image URLs, video and poll data). Mode 2 sends an item id with a language,
 * and any other mode sends only credentials. The fragment's item is read when getParams runs, not
 * at construction.
 */
package app.ui;

import com.android.volley.Response;

import ir.tallarel.network.NewItemFragment;
import ir.tallarel.network.app.App;
import net.rentarex.ApiRequest;
import model.FeedItem;
import model.MediaItem2;
import util.AccountHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NewPostRequest extends ApiRequest {
   public final int mode;
   public final NewItemFragment fragment;

   @Override
   public final Map getParams() {
      switch(this.mode) {
         case 0: {
            Map<String, String> params = new HashMap();
            params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
            params.put("groupId", Long.toString(this.fragment.groupId));
            // Mode 0 sends postId, and mode 1 does not, which is the only difference besides the
            // reply keys.
            params.put("postId", Long.toString(this.fragment.item.id));
            params.put("rePostId", Long.toString(this.fragment.item.rePostId));
            params.put("postMode", Integer.toString(this.fragment.item.postMode));
            params.put("postText", this.fragment.item.getText());
            params.put("postImg", this.fragment.item.getPhotoUrl());
            FeedItem item = this.fragment.item;
            // Writes the empty string back into the fragment's item, so the null area stays
            // replaced after this call.
            if (item.area == null) {
               item.area = "";
            }
            params.put("postArea", item.area);
            params.put("postCountry", this.fragment.item.getCountry());
            params.put("postCity", this.fragment.item.getCity());
            // lat and lng are unboxed here, so both must be non-null when the request is sent.
            params.put("postLat", Double.toString(this.fragment.item.lat.doubleValue()));
            params.put("postLng", Double.toString(this.fragment.item.lng.doubleValue()));
            params.put("feeling", Integer.toString(this.fragment.item.feeling));
            if (this.fragment.item.images.size() != 0) {
               // Reverses a copy, so the fragment's own list keeps its order across getParams calls.
               List images = new ArrayList(this.fragment.item.images);
               Collections.reverse(images);
               // i is the position in the reversed list, including non-image entries, so keys can
               // skip numbers: reversed [image, video, image] gives images[0] and images[2].
               for (int i = 0; i < images.size(); i++) {
                  if (((MediaItem2) images.get(i)).type == 0) {
                     params.put("images[" + i + "]", ((MediaItem2) images.get(i)).getUrl());
                  }
               }
            }
            params.put("videoImgUrl", this.fragment.item.getVideoImgUrl());
            params.put("videoUrl", this.fragment.item.getVideoUrl());
            // The cast works because params was created as a HashMap.
            NewItemFragment.putPollParams(this.fragment, (HashMap<String, String>) params);
            return params;
         }
         case 1: {
            Map<String, String> params = new HashMap();
            params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
            params.put("groupId", Long.toString(this.fragment.groupId));
            params.put("rePostId", Long.toString(this.fragment.item.rePostId));
            params.put("postMode", Integer.toString(this.fragment.item.postMode));
            params.put("postText", this.fragment.item.getText());
            // Both reply keys carry the same replyToItemId value, and both are left out when it is
            // 0 or negative.
            long parentPostId = this.fragment.replyToItemId;
            if (parentPostId > 0L) {
               params.put("parentPostId", Long.toString(parentPostId));
               params.put("replyToItemId", Long.toString(this.fragment.replyToItemId));
            }
            params.put("postImg", this.fragment.item.getPhotoUrl());
            FeedItem item = this.fragment.item;
            if (item.area == null) {
               item.area = "";
            }
            params.put("postArea", item.area);
            params.put("postCountry", this.fragment.item.getCountry());
            params.put("postCity", this.fragment.item.getCity());
            params.put("postLat", Double.toString(this.fragment.item.lat.doubleValue()));
            params.put("postLng", Double.toString(this.fragment.item.lng.doubleValue()));
            params.put("feeling", Integer.toString(this.fragment.item.feeling));
            if (this.fragment.item.images.size() != 0) {
               List images = new ArrayList(this.fragment.item.images);
               Collections.reverse(images);
               for (int i = 0; i < images.size(); i++) {
                  if (((MediaItem2) images.get(i)).type == 0) {
                     params.put("images[" + i + "]", ((MediaItem2) images.get(i)).getUrl());
                  }
               }
            }
            params.put("videoImgUrl", this.fragment.item.getVideoImgUrl());
            params.put("videoUrl", this.fragment.item.getVideoUrl());
            NewItemFragment.putPollParams(this.fragment, (HashMap<String, String>) params);
            return params;
         }
         // Mode 2 needs only the item id and a fixed language code of "en".
         case 2: {
            Map<String, String> params = new HashMap();
            params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
            params.put("itemId", Long.toString(this.fragment.item.id));
            params.put("language", "en");
            return params;
         }
         // Any mode other than 0, 1 or 2 sends the credentials alone.
         default: {
            Map<String, String> params = new HashMap();
            params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
            return params;
         }
      }
   }

   public NewPostRequest(NewItemFragment fragment, String url, Response.Listener listener, Response.ErrorListener errorListener, int mode) {
      super(1, url, null, listener, errorListener);
      this.mode = mode;
      this.fragment = fragment;
   }
}
