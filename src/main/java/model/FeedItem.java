/*
 * Holds one post as flat public fields for the View screens. The JSON constructor maps server
 * keys, some under different names, onto them. It falls back between boolean and numeric forms of
 * flags and flattens a nested rePost object into the repost* fields. A few fields are never read
 * from JSON and are set by the client. writeToParcel and the Parcel constructor move the same
 * fields as three fixed-order arrays plus lat, lng and images, so the two must be kept in step.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A post of the View (Java) screens: feed rows, profile walls, replies, polls and reposts. Built
 * from the server's item object, or empty for a post being composed. The Compose screens have
 * their own model (app.feed.FeedItem).
 */
public class FeedItem implements Parcelable {
    public long id;
    /** 0 post, other values name other kinds of rows. */
    public int itemType;
    /** Rows the client adds itself: 1 marks an alert shown above the feed. */
    public int itemKind;
    /**
     * displayMode and viewType are not read from JSON; only the client and the parcel set them.
     */
    public int displayMode;
    public int viewType;

    public long fromUserId;
    public String fromUserFullname = "";
    public String fromUserUsername = "";
    public String fromUserPhotoUrl = "";
    public int fromUserVerify;

    public String post = "";
    public String imgUrl = "";
    public String videoUrl = "";
    public String videoImgUrl = "";
    /** Embedded YouTube video code and its preview image. */
    public String youTubeVideoCode = "";
    public String youTubeVideoImg = "";
    public ArrayList<MediaItem2> images = new ArrayList<>();
    public int imageCount;
    public String link = "";
    public String timeAgo = "";
    public long createAt;

    public int likesCount;
    public boolean myLike;
    public int commentsCount;
    public int viewsCount;
    public int repostsCount;
    /**
     * Boxed, and unboxed when parceled, so they must not be set to null.
     */
    public Boolean reposted = Boolean.FALSE;
    public Boolean favorite = Boolean.FALSE;
    /**
     * Set only by the client; not read from JSON, but carried through the parcel.
     */
    public boolean isLikePending;

    public long groupId;
    public int postMode;
    public int pinned;
    public int feeling;
    public long parentPostId;
    public long replyToId;
    public long deletedAt;
    public long hiddenAt;
    public int editLock;
    public int removed;
    public int profileChangeType;
    /**
     * accountId and accessToken are not read from JSON; they only travel through the parcel.
     */
    public long accountId;
    public String accessToken = "";

    public String area = "";
    public String country = "";
    public String city = "";
    public Double lat = 0.0;
    public Double lng = 0.0;

    public int poll;
    public String pollQuestion = "";
    /**
     * Filled from keys g1 to g4, with counts from c1 to c4.
     */
    public String option1 = "", option2 = "", option3 = "", option4 = "";
    public int votes1, votes2, votes3, votes4;
    public int totalVotes;
    public int pollChoice;
    public boolean pollVoted;

    /**
     * isThreadItem treats threadId 0, and threadId equal to id, as not a later row of a thread.
     */
    public long threadId;
    public int threadSize;
    public boolean isThreaded;

    public String linkUrl = "";
    public String linkCardTitle = "";
    public String linkCardDescription = "";
    public String linkCardImage = "";

    public long rePostId;
    public int repostType;
    public String repostText = "";
    public String repostAuthorName = "";
    public String repostUsername = "";
    public String repostAuthorPhoto = "";
    public int repostVerified;
    public String repostImageUrl = "";
    public int repostImagesCount;
    public String repostVideoUrl = "";
    public String repostVideoImgUrl = "";
    public String repostYouTubeVideoCode = "";
    public String repostYouTubeVideoImg = "";
    public String repostTimeAgoText = "";
    public String linkPreviewTitle = "";
    public String linkPreviewDescription = "";
    public String linkPreviewImage = "";

    /**
     * Leaves every string empty, numbers zero, the boxed flags false and the coordinates 0.0, for
     * a post being composed.
     */
    public FeedItem() {
    }

    /**
     * Every key is read with opt*, so a missing or wrongly typed value gives the default instead
     * of an exception.
     */
    public FeedItem(JSONObject json) {
        id = json.optLong("id");
        itemType = json.optInt("itemType");
        fromUserId = json.optLong("fromUserId");
        fromUserFullname = json.optString("fromUserFullname");
        fromUserUsername = json.optString("fromUserUsername");
        fromUserPhotoUrl = json.optString("fromUserPhotoUrl");
        fromUserVerify = json.optInt("fromUserVerify");
        post = json.optString("post");
        imgUrl = json.optString("imgUrl");
        videoUrl = json.optString("videoUrl");
        videoImgUrl = json.optString("videoImgUrl");
        // The server keys begin with a capital Y.
        youTubeVideoCode = json.optString("YouTubeVideoCode");
        youTubeVideoImg = json.optString("YouTubeVideoImg");
        // Only extra images are kept: empty entries and a repeat of the main imgUrl are dropped.
        // With imgUrl "a" and images ["a", "b", ""], images holds just "b" and imageCount is 1.
        JSONArray list = json.optJSONArray("images");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                String url = list.optString(i);
                if (url.length() > 0 && !url.equals(imgUrl)) images.add(new MediaItem2(0, url, url, "", ""));
            }
        }
        imageCount = images.size();
        link = json.optString("link");
        timeAgo = json.optString("timeAgo");
        createAt = json.optLong("createAt");
        likesCount = json.optInt("likesCount");
        // Accepts the flag either as a JSON boolean or as a number: when the value is not a
        // boolean, optBoolean returns the fallback, which is true only for the number 1. The same
        // pattern reads reposted and favorite.
        myLike = json.optBoolean("myLike", json.optInt("myLike", 0) == 1);
        commentsCount = json.optInt("commentsCount");
        viewsCount = json.optInt("viewsCount");
        // The key is rePostsCount, with a capital P.
        repostsCount = json.optInt("rePostsCount");
        reposted = json.optBoolean("myRePost", json.optInt("myRePost", 0) == 1);
        favorite = json.optBoolean("favorite", json.optInt("favorite", 0) == 1);
        groupId = json.optLong("groupId");
        postMode = json.optInt("postMode");
        pinned = json.optInt("pinned");
        feeling = json.optInt("feeling");
        parentPostId = json.optLong("parentPostId");
        // The key is replyToItemId.
        replyToId = json.optLong("replyToItemId");
        deletedAt = json.optLong("deletedAt");
        hiddenAt = json.optLong("hiddenAt");
        editLock = json.optInt("editLock");
        removed = json.optInt("removed");
        profileChangeType = json.optInt("profileChangeType");
        area = json.optString("area");
        country = json.optString("country");
        city = json.optString("city");
        // Missing or non-numeric coordinates become 0.0.
        lat = json.optDouble("lat", 0.0);
        lng = json.optDouble("lng", 0.0);
        poll = json.optInt("poll");
        pollQuestion = json.optString("pollQuestion");
        option1 = json.optString("g1");
        option2 = json.optString("g2");
        option3 = json.optString("g3");
        option4 = json.optString("g4");
        votes1 = json.optInt("c1");
        votes2 = json.optInt("c2");
        votes3 = json.optInt("c3");
        votes4 = json.optInt("c4");
        // Computed, not read: c1 = 3, c2 = 5 and the rest missing give 8.
        totalVotes = votes1 + votes2 + votes3 + votes4;
        // pollChoice wins over gp; a poll counts as voted when either gives a choice above 0 or
        // pollVoted is true.
        pollChoice = json.optInt("pollChoice", json.optInt("gp"));
        pollVoted = pollChoice > 0 || json.optBoolean("pollVoted");
        threadId = json.optLong("threadId");
        threadSize = json.optInt("threadSize");
        // A threadSize of 0 or 1 means a lone post.
        isThreaded = threadSize > 1;
        linkUrl = json.optString("linkUrl");
        linkCardTitle = json.optString("linkTitle");
        linkCardDescription = json.optString("linkDescription");
        linkCardImage = json.optString("linkImage");
        rePostId = json.optLong("rePostId");
        // Without a rePost object every repost field keeps its empty default, even when rePostId
        // is set.
        JSONObject rePost = json.optJSONObject("rePost");
        if (rePost != null) {
            // repostType comes from the inner itemType, and the link preview fields from its link*
            // keys.
            repostType = rePost.optInt("itemType");
            repostText = rePost.optString("post");
            repostAuthorName = rePost.optString("fromUserFullname");
            repostUsername = rePost.optString("fromUserUsername");
            repostAuthorPhoto = rePost.optString("fromUserPhotoUrl");
            repostVerified = rePost.optInt("fromUserVerify");
            repostImageUrl = rePost.optString("imgUrl");
            JSONArray repostImages = rePost.optJSONArray("images");
            // One less than the reposted item's image list, never below 0: 3 entries give 2, an
            // empty list gives 0.
            repostImagesCount = repostImages == null ? 0 : Math.max(0, repostImages.length() - 1);
            repostVideoUrl = rePost.optString("videoUrl");
            repostVideoImgUrl = rePost.optString("videoImgUrl");
            repostYouTubeVideoCode = rePost.optString("YouTubeVideoCode");
            repostYouTubeVideoImg = rePost.optString("YouTubeVideoImg");
            repostTimeAgoText = rePost.optString("timeAgo");
            linkPreviewTitle = rePost.optString("linkTitle");
            linkPreviewDescription = rePost.optString("linkDescription");
            linkPreviewImage = rePost.optString("linkImage");
        }
    }

    public String getText() {
        return post;
    }

    public String getPhotoUrl() {
        return imgUrl;
    }

    /**
     * Replaces the main image URL, the same field getPhotoUrl returns.
     */
    public void setBody(String url) {
        imgUrl = url;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoImgUrl() {
        return videoImgUrl;
    }

    public String getLink() {
        return link;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getArea() {
        return area;
    }

    public String getFromUserPhotoUrl() {
        return fromUserPhotoUrl;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }

    public int getItemId() {
        return (int) id;
    }

    /**
     * poll, pinned and removed are ints: only 1 makes a poll or a pinned post, while any non-zero
     * removed counts.
     */
    public boolean isPoll() {
        return poll == 1;
    }

    public boolean isPinned() {
        return pinned == 1;
    }

    public boolean isRemoved() {
        return removed != 0;
    }

    public boolean isFavorite() {
        return Boolean.TRUE.equals(favorite);
    }

    public Boolean isLiked() {
        return myLike;
    }

    /** A row of a thread after its first post. */
    public boolean isThreadItem() {
        // threadId 10 with id 12 is a later row; id 10 heads it, and threadId 0 is never one.
        return threadId > 0 && threadId != id;
    }

    public boolean hasLinkedItem() {
        return rePostId != 0;
    }

    /** A post by a user this device hides. */
    public boolean isBlocked() {
        // Asks the app's database on every call, so the answer follows changes made after the item
        // was built.
        return ir.tallarel.network.app.App.getInstance().db.isUserHidden(fromUserId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The array positions are the format: the Parcel constructor reads each by index, so a new
        // field must take the same slot on both sides. Every flag goes in as 1 or 0.
        out.writeLongArray(new long[]{id, fromUserId, createAt, groupId, parentPostId, replyToId, deletedAt, hiddenAt, threadId, rePostId, accountId});
        out.writeIntArray(new int[]{itemType, itemKind, displayMode, viewType, fromUserVerify, imageCount, likesCount, myLike ? 1 : 0,
                commentsCount, viewsCount, repostsCount, reposted ? 1 : 0, favorite ? 1 : 0, postMode, pinned, feeling, editLock, removed,
                profileChangeType, poll, votes1, votes2, votes3, votes4, totalVotes, pollChoice, pollVoted ? 1 : 0, threadSize,
                isThreaded ? 1 : 0, repostType, repostVerified, repostImagesCount, isLikePending ? 1 : 0});
        out.writeStringArray(new String[]{fromUserFullname, fromUserUsername, fromUserPhotoUrl, post, imgUrl, videoUrl, videoImgUrl,
                youTubeVideoCode, youTubeVideoImg, link, timeAgo, accessToken, area, country, city, pollQuestion, option1, option2,
                option3, option4, linkUrl, linkCardTitle, linkCardDescription, linkCardImage, repostText, repostAuthorName,
                repostUsername, repostAuthorPhoto, repostImageUrl, repostVideoUrl, repostVideoImgUrl, repostYouTubeVideoCode,
                repostYouTubeVideoImg, repostTimeAgoText, linkPreviewTitle, linkPreviewDescription, linkPreviewImage});
        // lat and lng follow the arrays, then the images list, in the order the constructor reads
        // them.
        out.writeDouble(lat);
        out.writeDouble(lng);
        out.writeTypedList(images);
    }

    /**
     * Reads the three arrays and then lat, lng and images in the order writeToParcel wrote them; a
     * parcel with a different layout would mis-assign fields or throw on a short array.
     */
    protected FeedItem(Parcel in) {
        long[] l = in.createLongArray();
        id = l[0]; fromUserId = l[1]; createAt = l[2]; groupId = l[3]; parentPostId = l[4]; replyToId = l[5];
        deletedAt = l[6]; hiddenAt = l[7]; threadId = l[8]; rePostId = l[9]; accountId = l[10];
        // Flags come back as true only for 1, matching the 1/0 encoding.
        int[] n = in.createIntArray();
        itemType = n[0]; itemKind = n[1]; displayMode = n[2]; viewType = n[3]; fromUserVerify = n[4]; imageCount = n[5];
        likesCount = n[6]; myLike = n[7] == 1; commentsCount = n[8]; viewsCount = n[9]; repostsCount = n[10];
        reposted = n[11] == 1; favorite = n[12] == 1; postMode = n[13]; pinned = n[14]; feeling = n[15]; editLock = n[16];
        removed = n[17]; profileChangeType = n[18]; poll = n[19]; votes1 = n[20]; votes2 = n[21]; votes3 = n[22];
        votes4 = n[23]; totalVotes = n[24]; pollChoice = n[25]; pollVoted = n[26] == 1; threadSize = n[27];
        isThreaded = n[28] == 1; repostType = n[29]; repostVerified = n[30]; repostImagesCount = n[31]; isLikePending = n[32] == 1;
        String[] s = in.createStringArray();
        fromUserFullname = s[0]; fromUserUsername = s[1]; fromUserPhotoUrl = s[2]; post = s[3]; imgUrl = s[4]; videoUrl = s[5];
        videoImgUrl = s[6]; youTubeVideoCode = s[7]; youTubeVideoImg = s[8]; link = s[9]; timeAgo = s[10]; accessToken = s[11];
        area = s[12]; country = s[13]; city = s[14]; pollQuestion = s[15]; option1 = s[16]; option2 = s[17]; option3 = s[18];
        option4 = s[19]; linkUrl = s[20]; linkCardTitle = s[21]; linkCardDescription = s[22]; linkCardImage = s[23];
        repostText = s[24]; repostAuthorName = s[25]; repostUsername = s[26]; repostAuthorPhoto = s[27]; repostImageUrl = s[28];
        repostVideoUrl = s[29]; repostVideoImgUrl = s[30]; repostYouTubeVideoCode = s[31]; repostYouTubeVideoImg = s[32];
        repostTimeAgoText = s[33]; linkPreviewTitle = s[34]; linkPreviewDescription = s[35]; linkPreviewImage = s[36];
        lat = in.readDouble();
        lng = in.readDouble();
        // Replaces the list made by the field initializer with one built through
        // MediaItem2.CREATOR.
        images = in.createTypedArrayList(MediaItem2.CREATOR);
    }

    /**
     * Required by Parcelable to rebuild items, for example when one is passed in an Intent or
     * Bundle.
     */
    public static final Creator<FeedItem> CREATOR = new Creator<FeedItem>() {
        @Override
        public FeedItem createFromParcel(Parcel in) {
            return new FeedItem(in);
        }

        @Override
        public FeedItem[] newArray(int size) {
            return new FeedItem[size];
        }
    };
}
