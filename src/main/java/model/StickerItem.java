package model;

import org.json.JSONObject;

/** A sticker the chat composer offers. */
public class StickerItem {
    public long id;
    public String imageUrl = "";

    public StickerItem(JSONObject json) {
        id = json.optLong("id");
        imageUrl = json.optString("imgUrl");
    }
}
