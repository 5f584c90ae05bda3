package model;

import org.json.JSONObject;

/** A row of the legacy notifications list: who did what (type), and when. */
public class NotificationItem {
    public long id;
    public int type;
    public long userId;
    /** The sender's name, shown as the row title. */
    public String title = "";
    public String avatarUrl = "";
    public String time = "";
    public long postId;
    /** For reaction notifications (type 0): which reaction, 0 to 5. */
    public int reactionType;

    public NotificationItem(JSONObject json) {
        id = json.optLong("id");
        type = json.optInt("type");
        userId = json.optLong("fromUserId");
        title = json.optString("fromUserFullname");
        avatarUrl = json.optString("fromUserPhotoUrl");
        time = json.optString("timeAgo");
        postId = json.optLong("postId");
        reactionType = json.optInt("reaction");
    }
}
