/*
 * Holds one gallery photo or video parsed from a server JSON object, with the posting user's
 * summary folded into a nested UserProfile, and carries it between Android components as a
 * Parcelable. The JSON constructor fills every field and works out itemType from whether a video
 * URL is present. writeToParcel packs the fields into a long array, an int array, a string array,
 * two doubles and the author, and the Parcel constructor reads them back in that same order, so
 * the two must always change together.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** A photo or video of a profile's gallery, as shown, edited and sent back by the gallery screens. */
public class GalleryItem implements Parcelable {
    public long id;
    /** 0 photo, 1 video. */
    public int itemType;
    public long fromUserId;
    /**
     * Filled from flat "fromUser*" keys of the item's own JSON, not from a nested profile object;
     * only id, username, fullname, lowPhotoUrl and allowComments are set there, and every other
     * author field keeps its UserProfile default.
     */
    public UserProfile author = new UserProfile();
    public String comment = "";
    public String imgUrl = "";
    public String originImgUrl = "";
    public String previewImgUrl = "";
    public String previewVideoImgUrl = "";
    public String videoUrl = "";
    public String timeAgo = "";
    public int likesCount;
    public int commentsCount;
    public boolean myLike;
    public String postArea = "";
    public String postCountry = "";
    public String postCity = "";
    public double postLat;
    public double postLng;

    /**
     * Leaves numbers at zero, strings empty and author as a blank UserProfile.
     */
    public GalleryItem() {
    }

    public GalleryItem(JSONObject json) {
        id = json.optLong("id");
        fromUserId = json.optLong("fromUserId");
        author.id = fromUserId;
        author.username = json.optString("fromUserUsername");
        author.fullname = json.optString("fromUserFullname");
        author.lowPhotoUrl = json.optString("fromUserPhotoUrl");
        // A missing "allowComments" key gives 1, the same default as the field in UserProfile.
        author.allowComments = json.optInt("allowComments", 1);
        comment = json.optString("comment");
        imgUrl = json.optString("imgUrl");
        originImgUrl = json.optString("originImgUrl");
        previewImgUrl = json.optString("previewImgUrl");
        previewVideoImgUrl = json.optString("previewVideoImgUrl");
        videoUrl = json.optString("videoUrl");
        // The type is worked out from the video URL, not read from a type key. A non-empty
        // "videoUrl" gives 1 (video); a missing key makes optString return "", which gives 0.
        itemType = videoUrl.length() > 0 ? 1 : 0;
        timeAgo = json.optString("timeAgo");
        likesCount = json.optInt("likesCount");
        commentsCount = json.optInt("commentsCount");
        myLike = json.optBoolean("myLike");
        postArea = json.optString("area");
        postCountry = json.optString("country");
        postCity = json.optString("city");
        // A missing or non-numeric coordinate falls back to 0.
        postLat = json.optDouble("lat", 0);
        postLng = json.optDouble("lng", 0);
    }

    public String getImageUrl() {
        return imgUrl;
    }

    public String getPreviewImageUrl() {
        return previewImgUrl;
    }

    public String getPreviewVideoImageUrl() {
        return previewVideoImgUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Each array's element order is the parcel format that the Parcel constructor indexes. For
        // example, likesCount sits in slot 1 of the int array, and myLike is stored as 1 or 0.
        out.writeLongArray(new long[]{id, fromUserId});
        out.writeIntArray(new int[]{itemType, likesCount, commentsCount, myLike ? 1 : 0});
        out.writeStringArray(new String[]{comment, imgUrl, originImgUrl, previewImgUrl, previewVideoImgUrl, videoUrl, timeAgo,
                postArea, postCountry, postCity});
        out.writeDouble(postLat);
        out.writeDouble(postLng);
        // The author is written last, after the two doubles, so it must also be read last.
        out.writeParcelable(author, flags);
    }

    /**
     * Reads in exactly the write order: longs, ints, strings, lat, lng, then the author. Reading
     * anything out of order would shift every later value.
     */
    protected GalleryItem(Parcel in) {
        long[] l = in.createLongArray();
        id = l[0]; fromUserId = l[1];
        int[] n = in.createIntArray();
        itemType = n[0]; likesCount = n[1]; commentsCount = n[2]; myLike = n[3] == 1;
        String[] s = in.createStringArray();
        comment = s[0]; imgUrl = s[1]; originImgUrl = s[2]; previewImgUrl = s[3]; previewVideoImgUrl = s[4]; videoUrl = s[5];
        timeAgo = s[6]; postArea = s[7]; postCountry = s[8]; postCity = s[9];
        postLat = in.readDouble();
        postLng = in.readDouble();
        // UserProfile's class loader is passed so that Parcel can resolve the nested Parcelable's
        // class.
        author = in.readParcelable(UserProfile.class.getClassLoader());
    }

    public static final Creator<GalleryItem> CREATOR = new Creator<GalleryItem>() {
        @Override
        public GalleryItem createFromParcel(Parcel in) {
            return new GalleryItem(in);
        }

        @Override
        public GalleryItem[] newArray(int size) {
            return new GalleryItem[size];
        }
    };
}
