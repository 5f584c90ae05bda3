package model;

import org.json.JSONObject;

/** A mood (feeling) a user can set, shown as its picture. */
public class Feeling {
    public int id;
    public String imageUrl = "";

    public Feeling(JSONObject json) {
        id = json.optInt("id");
        imageUrl = json.optString("imgUrl");
    }
}
