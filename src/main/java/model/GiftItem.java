package model;

import org.json.JSONObject;

/** A gift of the gifts catalogue: its price in balance units and its picture. */
public class GiftItem {
    public long id;
    public int cost;
    public String imageUrl = "";

    public GiftItem(JSONObject json) {
        id = json.optLong("id");
        cost = json.optInt("cost");
        imageUrl = json.optString("imgUrl");
    }
}
