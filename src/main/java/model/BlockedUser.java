package model;

import org.json.JSONObject;

/** A row of the blacklist: the blocked user and when they were blocked. */
public class BlockedUser {
    public long id;
    public String fullname = "";
    public String photoUrl = "";
    public String timeAgo = "";
    public int verify;

    public BlockedUser(JSONObject json) {
        id = json.optLong("blockedUserId", json.optLong("id"));
        fullname = json.optString("blockedUserFullname", json.optString("fullname"));
        photoUrl = json.optString("blockedUserPhotoUrl", json.optString("lowPhotoUrl"));
        timeAgo = json.optString("timeAgo");
        verify = json.optInt("verify");
    }
}
