package app.ui;

import util.AccountHelper;
import ir.tallarel.network.app.App;

import java.util.HashMap;
import java.util.Map;

public final class FollowRequest extends w0.s_2 {

  public final String profileId;

  @Override
  public final Map getParams() {
    HashMap params = new HashMap();
    params.put(
        "accessToken",
        AccountHelper.putAccountId(App.getInstance().accountId, params, "accountId").accessToken);
    params.put("profileId", profileId);
    params.put("follow", "1");
    return params;
  }

  public FollowRequest(androidx.constraintlayout.core.state.a_2 listener, androidx.compose.foundation.gestures.snapping.a_2 errorListener, String profileId) {
    super(1,
        "https://social.example/api/v2/method/profile.follow",
        listener,
        errorListener);
    this.profileId = profileId;
  }
}
