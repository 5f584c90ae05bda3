/*
 * Builds a POST request to the items.new endpoint that submits text as a reply to an existing
 * post. The same parent post id goes into both parentPostId and replyToItemId, along with the text
 * and the access token.
 */
package app.ui;

import util.AccountHelper;
import model.FeedItem;
import ir.tallarel.network.app.App;
import net.rentarex.ApiRequest;

import java.util.HashMap;
import java.util.Map;

public final class NewPostRequest2 extends ApiRequest {

  public final String postText;
  public final FeedItem parentPost;

  @Override
  public final Map getParams() {
    HashMap params = new HashMap();
    params.put(
        "accessToken",
        AccountHelper.putAccountId(App.getInstance().accountId, params, "accountId").accessToken);
    params.put("postText", postText);
    // Reads parentPost.id each time the parameters are built, so parentPost must be non-null by
    // then or this throws a NullPointerException.
    params.put("parentPostId", Long.toString(parentPost.id));
    params.put("replyToItemId", Long.toString(parentPost.id));
    return params;
  }

  public NewPostRequest2(CommentPostListener listener, FragmentActionListener errorListener, String postText, FeedItem parentPost) {
    super(1,
        "https://social.example/api/v2/method/items.new",
        null,
        listener,
        errorListener);
    this.postText = postText;
    this.parentPost = parentPost;
  }
}
