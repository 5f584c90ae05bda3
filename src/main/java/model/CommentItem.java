/*
 * Reads a comment object from the server, copying the author's fields into the nested UserProfile
 * so the author can be shown like any other user.
 */
package model;

import org.json.JSONObject;

/** A comment on a gallery item, with the user who wrote it. */
public class CommentItem {
    public long id;
    public long fromUserId;
    public UserProfile user = new UserProfile();
    public String comment = "";
    public String timeAgo = "";

    public CommentItem(JSONObject json) {
        id = json.optLong("id");
        fromUserId = json.optLong("fromUserId");
        // The profile id always matches fromUserId.
        user.id = fromUserId;
        user.username = json.optString("fromUserUsername");
        user.fullname = json.optString("fromUserFullname");
        user.lowPhotoUrl = json.optString("fromUserPhotoUrl");
        comment = json.optString("comment");
        timeAgo = json.optString("timeAgo");
    }
}
