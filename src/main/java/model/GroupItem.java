/*
 * Reads one group of a search list from a server JSON object, taking the name from "fullname" and
 * using "name" only when that key is absent.
 */
package model;

import org.json.JSONObject;

/** A group of the group search list. */
public class GroupItem {
    public long id;
    public String name = "";
    public String description = "";
    public String imageUrl = "";
    public int followersCount;
    public int verified;

    public GroupItem(JSONObject json) {
        id = json.optLong("id");
        name = json.optString("fullname", json.optString("name"));
        description = json.optString("desc");
        imageUrl = json.optString("lowPhotoUrl");
        followersCount = json.optInt("followersCount");
        verified = json.optInt("verify");
    }
}
