package model;

/** One message of the legacy (View) chat: text, photo or sticker, with its sender. */
public class ChatMessage {
    public int id;
    public long fromUserId;
    public int fromUserState;
    public int fromUserVerify;
    public String fromUserUsername = "";
    public String fromUserFullname = "";
    public String fromUserPhotoUrl = "";
    public String message = "";
    public String imgUrl = "";
    public long stickerId;
    public String stickerImgUrl = "";
    public int createAt;
    public String date = "";
    public String timeAgo = "";
    /** When the peer saw it; 0 while unseen. */
    public int seenAt;

    public String getMessage() {
        return message;
    }

    public String getImageUrl() {
        return imgUrl;
    }
}
