/*
 * Builds a conversation row from the server's dialog object; a missing key leaves zero, false or
 * an empty string.
 */
package model;

import org.json.JSONObject;

/** A row of the legacy dialogs (conversations) list: the peer, the last message and the unread count. */
public class Dialog2 {
    public long chatId;
    public long fromUserId;
    public long toUserId;
    public long withUserId;
    public String withUserFullname = "";
    public String withUserUsername = "";
    public String withUserPhotoUrl = "";
    public int withUserState;
    public int withUserVerified;
    public String lastMessage = "";
    public String lastMessageAgo = "";
    public int unreadCount;
    /**
     * Read as a JSON boolean; a missing key means false.
     */
    public boolean blocked;

    public Dialog2(JSONObject json) {
        // The id key wins; chatId is read only when id is absent or not a number.
        chatId = json.optLong("id", json.optLong("chatId"));
        fromUserId = json.optLong("fromUserId");
        toUserId = json.optLong("toUserId");
        withUserId = json.optLong("withUserId");
        withUserFullname = json.optString("withUserFullname");
        withUserUsername = json.optString("withUserUsername");
        withUserPhotoUrl = json.optString("withUserPhotoUrl");
        withUserState = json.optInt("withUserState");
        // The JSON key is withUserVerify, not withUserVerified.
        withUserVerified = json.optInt("withUserVerify");
        lastMessage = json.optString("lastMessage");
        lastMessageAgo = json.optString("lastMessageAgo");
        unreadCount = json.optInt("unreadCount");
        blocked = json.optBoolean("blocked");
    }
}
