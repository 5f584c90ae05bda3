/*
 * Builds a Volley POST request (method 1) to the profile-follow endpoint, whose URL passes through
 * App.backendUrl. Its body carries an access token, the target profile id and a follow flag.
 */
package app.ui;

import util.AccountHelper;
import ir.tallarel.network.app.App;

import java.util.HashMap;
import java.util.Map;

public final class FollowRequest extends com.android.volley.toolbox.StringRequest {

  public final String profileId;

  @Override
  public final Map getParams() {
    HashMap params = new HashMap();
    params.put(
        "accessToken",
        AccountHelper.putAccountId(App.getInstance().accountId, params, "accountId").accessToken);
    params.put("profileId", profileId);
    // The flag is a fixed "1", so this request can only ask to follow a profile, never to unfollow
    // one.
    params.put("follow", "1");
    return params;
  }

  public FollowRequest(com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, String profileId) {
    super(1,
        App.backendUrl("https://social.example/api/v2/method/profile.follow"),
        listener,
        errorListener);
    this.profileId = profileId;
  }
}
