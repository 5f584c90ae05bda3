package model;

import org.json.JSONObject;

/** A pending friend request: the user who sent it. */
public class FriendRequest extends UserProfile {
    public FriendRequest(JSONObject json) {
        super(json);
    }
}
