/*
 * Represents a user parsed from a server profile JSON object that may use either of two key
 * schemes, and carries part of it between Android components as a Parcelable. The JSON constructor
 * fills two overlapping field sets: the older one (fullname, verify, the *Privacy levels) and the
 * one the Compose screens read (fullName, avatarUrl, verified). It tries alternative keys through
 * nested optX defaults. writeToParcel and the Parcel constructor share a positional layout of one
 * long array, one int array, one string array and a double.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** A user of the View screens (profile page, people lists), built from the server's profile object. */
public class UserProfile implements Parcelable {
    public long id;
    public int state;
    public String username = "";
    public String fullname = "";
    public String bio = "";
    public String location = "";
    public String facebookPage = "";
    public String instagramPage = "";
    public String lowPhotoUrl = "";
    public String normalPhotoUrl = "";
    public String bigPhotoUrl = "";
    public String normalCoverUrl = "";
    public int verify;
    public boolean online;
    public long lastActive;
    public String lastActiveText = "";
    public int sex;
    public int year;
    public int month;
    public int day;
    public int feeling;
    /**
     * These three are boxed Booleans that start as FALSE; writeToParcel unboxes them to write 1 or
     * 0.
     */
    public Boolean follow = Boolean.FALSE;
    public Boolean followRequest = Boolean.FALSE;
    public boolean friend;
    public boolean blocked;
    public Boolean blockedMe = Boolean.FALSE;
    public int itemsCount;
    public int photosCount;
    public int friendsCount;
    public int giftsCount;
    public int followersCount;
    public int followingsCount;
    public int infoPrivacy;
    public int galleryPrivacy;
    public int messagesPrivacy;
    public int friendsPrivacy;
    public int giftsPrivacy;
    /** 1 when the user lets others comment on their gallery. */
    public int allowComments = 1;
    /** Distance in km, in the people-nearby list. */
    public double distance;
    /** The reaction type, in a post's reactions list. */
    public int reaction;

    // What the Compose screens read (profile.get, profile.find, follow lists); the server's profile
    // object may sit at the top level or under "profile"/"user".
    public String fullName = "";
    public String avatarUrl = "";
    public String photoUrl = "";
    public String coverUrl = "";
    public String website = "";
    public String email = "";
    public String phone = "";
    public boolean verified;
    public boolean officialBadge;
    public boolean premium;
    public boolean followsYou;
    public int followingCount;
    public int followsCount;
    public int followingTotal;
    public int postsCount;
    public long cooldownSeconds;
    /** When the account was created (unix seconds, the server's createAt); 0 when unknown. */
    public long joinedAt;

    public UserProfile() {
    }

    public UserProfile(JSONObject json) {
        // The lookup tries "id", then "userId", then 0. For example, {"userId":7} gives 7. The
        // inner lookup runs on every call, whichever key is present.
        id = json.optLong("id", json.optLong("userId"));
        state = json.optInt("state");
        username = json.optString("username");
        fullname = json.optString("fullname");
        // "status" wins over "bio" when both are present.
        bio = json.optString("status", json.optString("bio"));
        location = json.optString("location");
        facebookPage = json.optString("fb_page", json.optString("facebookPage"));
        instagramPage = json.optString("instagram_page", json.optString("instagramPage"));
        lowPhotoUrl = json.optString("lowPhotoUrl");
        normalPhotoUrl = json.optString("normalPhotoUrl");
        bigPhotoUrl = json.optString("bigPhotoUrl");
        normalCoverUrl = json.optString("normalCoverUrl");
        verify = json.optInt("verify");
        online = json.optBoolean("online");
        lastActive = json.optLong("lastSeen");
        lastActiveText = json.optString("lastSeenTimeAgo");
        sex = json.optInt("sex");
        year = json.optInt("year");
        month = json.optInt("month");
        day = json.optInt("day");
        feeling = json.optInt("feeling");
        // Accepts either a boolean or a 1/0 number. optBoolean returns its fallback for a value
        // that is neither a boolean nor a "true"/"false" string, so {"follow":1} reaches the inner
        // optInt check and gives true, while {"follow":2} gives false.
        follow = json.optBoolean("follow", json.optInt("follow", 0) == 1);
        followRequest = json.optBoolean("followRequest");
        friend = json.optBoolean("friend");
        // "inBlackList" wins over "blocked".
        blocked = json.optBoolean("inBlackList", json.optBoolean("blocked"));
        blockedMe = json.optBoolean("blockedByUser");
        // itemsCount and postsCount read the same two keys in opposite order of preference, so
        // they differ only when both keys are present with different values.
        itemsCount = json.optInt("itemsCount", json.optInt("postsCount"));
        photosCount = json.optInt("photosCount");
        friendsCount = json.optInt("friendsCount");
        giftsCount = json.optInt("giftsCount");
        followersCount = json.optInt("followersCount");
        // Reads "followingCount", the same key the Compose field followingCount reads.
        followingsCount = json.optInt("followingCount");
        // The server's allowShowMy* flags are 1 = shown to everyone, 0 = to the owner only (as the
        // privacy settings send them); the *Privacy levels are 0 = everyone, 1 = friends, 2 = owner only.
        infoPrivacy = json.optInt("allowShowMyInfo", 1) != 0 ? 0 : 2;
        // Worked example of the mapping above: "allowShowMyGallery":0 gives 2, a missing key
        // defaults to 1 and gives 0, and any other non-zero value such as 5 also gives 0. Level 1
        // is never produced by this constructor.
        galleryPrivacy = json.optInt("allowShowMyGallery", 1) != 0 ? 0 : 2;
        // "allowMessages" is copied as is, without the 0/2 mapping used by the neighbouring
        // levels, and is 0 when absent.
        messagesPrivacy = json.optInt("allowMessages");
        friendsPrivacy = json.optInt("allowShowMyFriends", 1) != 0 ? 0 : 2;
        giftsPrivacy = json.optInt("allowShowMyGifts", 1) != 0 ? 0 : 2;
        allowComments = json.optInt("allowComments", 1);
        distance = json.optDouble("distance", 0);
        reaction = json.optInt("reaction");
        // The lookup tries "fullname", then "fullName", then "name", so this equals fullname
        // whenever "fullname" is present.
        fullName = json.optString("fullname", json.optString("fullName", json.optString("name")));
        // These two lines chain on values already set above: photoUrl falls back to
        // "normalPhotoUrl", then to lowPhotoUrl; avatarUrl falls back to "bigPhotoUrl", then to
        // photoUrl. They must stay after lowPhotoUrl and in this order. For example, JSON with
        // only "lowPhotoUrl":"a" gives "a" for both.
        photoUrl = json.optString("photoUrl", json.optString("normalPhotoUrl", lowPhotoUrl));
        avatarUrl = json.optString("avatarUrl", json.optString("bigPhotoUrl", photoUrl));
        coverUrl = json.optString("normalCoverUrl", json.optString("coverUrl"));
        website = json.optString("website");
        email = json.optString("email");
        phone = json.optString("phone");
        // True when any of the three keys is truthy under flag. This is looser than isVerified,
        // which needs verify to be exactly 1: "verify":2 makes verified true but isVerified false.
        verified = flag(json, "verified") || flag(json, "verify") || flag(json, "isVerify");
        officialBadge = flag(json, "officialBadge");
        premium = flag(json, "premium");
        followsYou = flag(json, "followsYou");
        followingCount = json.optInt("followingCount");
        // "friendsCount" is used when "followsCount" is absent.
        followsCount = json.optInt("followsCount", json.optInt("friendsCount"));
        followingTotal = json.optInt("followingTotal");
        postsCount = json.optInt("postsCount", json.optInt("itemsCount"));
        cooldownSeconds = json.optLong("cooldownSeconds");
        joinedAt = json.optLong("createAt");
    }

    /**
     * A Boolean is returned as is. A Number counts as true when its intValue is non-zero, so 0.5
     * truncates to 0 and gives false. A String counts only when it is "1" or "true" in any case.
     * Anything else, including a missing key, "yes" or "0", gives false.
     */
    private static boolean flag(JSONObject json, String key) {
        Object v = json.opt(key);
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof Number) return ((Number) v).intValue() != 0;
        return v instanceof String && (v.equals("1") || ((String) v).equalsIgnoreCase("true"));
    }

    /** The display name: the full name, or the username when it is blank. */
    public String getName() {
        // Checks the Compose field fullName, not fullname. A blank or whitespace-only name yields
        // username; trim is used only for the test, and the returned name is untrimmed.
        return fullName.trim().isEmpty() ? username : fullName;
    }

    public String getDisplayName() {
        return getName();
    }

    public String getUsername() {
        return username;
    }

    public String getFullname() {
        return fullname;
    }

    /** The small photo, for lists. */
    public String getPhotoUrl() {
        return lowPhotoUrl;
    }

    /** The profile page photo: the normal size, else the small one. */
    public String getNormalPhotoUrl() {
        // Returns lowPhotoUrl only when normalPhotoUrl is empty.
        return normalPhotoUrl.length() > 0 ? normalPhotoUrl : lowPhotoUrl;
    }

    public String getCoverUrl() {
        return normalCoverUrl;
    }

    public boolean isVerified() {
        // Only a verify value of exactly 1 counts.
        return verify == 1;
    }

    /** A profile whose info only friends see. */
    public boolean isPrivate() {
        // Any non-zero level counts. From JSON the level is only 0 or 2.
        return infoPrivacy != 0;
    }

    /** The location line of the profile page. */
    public String locationLabel() {
        return location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The layout is a long array {id, lastActive}, an int array of 26 slots with booleans
        // stored as 1 or 0, 11 strings, then distance. The reader indexes fixed positions, so a
        // new field has to be added at the same position on both sides.
        out.writeLongArray(new long[]{id, lastActive});
        out.writeIntArray(new int[]{state, verify, online ? 1 : 0, sex, year, month, day, feeling, follow ? 1 : 0,
                followRequest ? 1 : 0, friend ? 1 : 0, blocked ? 1 : 0, blockedMe ? 1 : 0, itemsCount, photosCount,
                friendsCount, giftsCount, followersCount, followingsCount, infoPrivacy, galleryPrivacy, messagesPrivacy, reaction, allowComments, friendsPrivacy, giftsPrivacy});
        out.writeStringArray(new String[]{username, fullname, bio, location, facebookPage, instagramPage, lowPhotoUrl,
                normalPhotoUrl, bigPhotoUrl, normalCoverUrl, lastActiveText});
        out.writeDouble(distance);
    }

    /**
     * Reads in the write order, turning the int slots for booleans back with == 1.
     */
    protected UserProfile(Parcel in) {
        long[] l = in.createLongArray();
        id = l[0]; lastActive = l[1];
        int[] n = in.createIntArray();
        state = n[0]; verify = n[1]; online = n[2] == 1; sex = n[3]; year = n[4]; month = n[5]; day = n[6]; feeling = n[7];
        follow = n[8] == 1; followRequest = n[9] == 1; friend = n[10] == 1; blocked = n[11] == 1; blockedMe = n[12] == 1;
        itemsCount = n[13]; photosCount = n[14]; friendsCount = n[15]; giftsCount = n[16]; followersCount = n[17];
        followingsCount = n[18]; infoPrivacy = n[19]; galleryPrivacy = n[20]; messagesPrivacy = n[21]; reaction = n[22]; allowComments = n[23];
        // Slots 24 and 25 come after reaction and allowComments, matching the tail of the writer's
        // int array.
        friendsPrivacy = n[24]; giftsPrivacy = n[25];
        String[] s = in.createStringArray();
        username = s[0]; fullname = s[1]; bio = s[2]; location = s[3]; facebookPage = s[4]; instagramPage = s[5];
        lowPhotoUrl = s[6]; normalPhotoUrl = s[7]; bigPhotoUrl = s[8]; normalCoverUrl = s[9]; lastActiveText = s[10];
        distance = in.readDouble();
    }

    /**
     * Parcel uses this to rebuild a UserProfile, including the author nested inside a parceled
     * GalleryItem.
     */
    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };
}
