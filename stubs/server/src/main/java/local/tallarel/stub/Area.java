// Stand-in backend for tests and local runs: shared helpers and JSON shapes for the area classes.
package local.tallarel.stub;

import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;

/** Base of the per-area handler classes: envelope helpers and the object shapes the app reads. */
public abstract class Area {
    public static final int PAGE = 20;
    protected final Store store;
    protected final Realtime realtime;

    protected Area(Store store, Realtime realtime) { this.store = store; this.realtime = realtime; }

    public abstract void register(Router router);

    public static JSONObject ok() { return new JSONObject().put("error", false).put("error_code", 0).put("error_description", ""); }

    public static JSONObject err(int code, String description) {
        return new JSONObject().put("error", true).put("error_code", code).put("error_description", description);
    }

    protected static long now() { return Store.now(); }

    protected static String timeAgo(long t) {
        long d = Math.max(0, now() - t);
        if (d < 60) return "just now";
        if (d < 3600) return (d / 60) + " min ago";
        if (d < 86400) return (d / 3600) + " h ago";
        return (d / 86400) + " d ago";
    }

    /** Keyset page over ids sorted newest first: ids below cursor (0 = from the top), PAGE items. */
    protected static <T> List<T> page(List<T> newestFirst, java.util.function.ToLongFunction<T> id, long cursor, int size) {
        List<T> out = new ArrayList<>();
        for (T t : newestFirst) {
            if (cursor > 0 && id.applyAsLong(t) >= cursor) continue;
            out.add(t);
            if (out.size() == size) break;
        }
        return out;
    }

    // ---- profile ----

    /** The small user shape used inside lists. */
    protected JSONObject user(Store.Account a, long viewer) {
        JSONObject o = new JSONObject();
        if (a == null) return o.put("id", 0).put("state", 1).put("username", "").put("fullname", "");
        int followers = store.followersOf(a.id).size();
        boolean follow = viewer != 0 && store.follows(viewer, a.id);
        boolean followsMe = viewer != 0 && store.follows(a.id, viewer);
        o.put("id", a.id).put("userId", a.id).put("username", a.username).put("login", a.username).put("fullname", a.fullname)
                .put("name", a.fullname).put("fullName", a.fullname)
                .put("status", a.bio).put("bio", a.bio).put("location", a.location).put("state", a.state)
                .put("lowPhotoUrl", a.photoUrl).put("normalPhotoUrl", a.photoUrl).put("bigPhotoUrl", a.bigPhotoUrl.isEmpty() ? a.photoUrl : a.bigPhotoUrl)
                .put("photoUrl", a.photoUrl).put("photo", a.photoUrl).put("avatarUrl", a.photoUrl)
                .put("normalCoverUrl", a.coverUrl).put("coverUrl", a.coverUrl)
                .put("verify", a.verify).put("isVerify", a.verify).put("verified", a.verify == 1).put("officialBadge", a.verify == 1)
                .put("pro", 0).put("premium", 0).put("premiumUntil", 0)
                .put("online", now() - a.lastSeen < 300).put("lastSeen", a.lastSeen)
                .put("follow", follow).put("isFollow", follow).put("alreadyFollowing", follow).put("friend", follow && followsMe).put("followsYou", followsMe)
                .put("followers", followers).put("followersCount", followers)
                .put("feeling", a.mood).put("mood", a.mood);
        return o;
    }

    /** The full profile shape (profile.get and the auth response). */
    protected JSONObject profile(Store.Account a, long viewer) {
        JSONObject o = user(a, viewer);
        if (a == null) return o;
        int following = store.followingOf(a.id).size();
        int posts = 0;
        for (Store.Post p : store.posts.values()) if (p.fromUserId == a.id && p.parentId == 0 && store.visible(p)) posts++;
        int photos = 0;
        for (Store.GalleryItem g : store.gallery.values()) if (g.fromUserId == a.id) photos++;
        int gifts = 0;
        for (Store.SentGift g : store.sentGifts) if (g.toUserId == a.id) gifts++;
        // The page link set in the edit form (facebookPage) stands as the website when none is set.
        o.put("website", a.website.isEmpty() ? a.fbPage : a.website).put("fb_page", a.fbPage).put("instagram_page", a.instagramPage)
                .put("facebookPage", a.fbPage).put("instagramPage", a.instagramPage)
                .put("sex", a.sex).put("gender", a.sex).put("year", a.year).put("month", a.month).put("day", a.day)
                .put("createAt", a.createAt)
                .put("postsCount", posts).put("itemsCount", posts).put("photosCount", photos).put("giftsCount", gifts)
                .put("friendsCount", following).put("followingCount", following).put("followsCount", following)
                .put("followingTotal", following).put("followRequest", false)
                .put("inBlackList", viewer != 0 && store.blocked(viewer, a.id)).put("blocked", viewer != 0 && store.blocked(viewer, a.id))
                .put("blockedByUser", viewer != 0 && store.blocked(a.id, viewer))
                .put("allowComments", a.allowComments).put("allowMessages", a.allowMessages)
                .put("allowGalleryComments", a.allowGalleryComments).put("allowShowMyGallery", a.allowShowMyGallery)
                .put("allowShowMyGifts", a.allowShowMyGifts).put("allowShowMyFriends", a.allowShowMyFriends)
                .put("allowShowMyInfo", a.allowShowMyInfo).put("allowVideoCalls", a.allowVideoCalls)
                .put("cooldownSeconds", 0);
        if (viewer == a.id) {
            o.put("email", a.email).put("phone", a.phone).put("balance", a.balance)
                    .put("notificationsCount", store.unreadNotifications(a.id)).put("messagesCount", store.unreadMessages(a.id))
                    .put("newFriendsCount", 0).put("pushOff", a.pushOff).put("pauseUntil", a.pauseUntil);
        }
        return o;
    }

    // ---- posts ----

    protected JSONObject post(Store.Post p, long viewer) { return post(p, viewer, true); }

    private JSONObject post(Store.Post p, long viewer, boolean withRepost) {
        Store.Account a = store.account(p.fromUserId);
        JSONObject o = new JSONObject();
        int likes = p.likes.size();
        String img = p.imgUrl.isEmpty() && !p.images.isEmpty() ? p.images.get(0) : p.imgUrl;
        o.put("id", p.id).put("itemId", p.id).put("postId", p.id).put("itemType", 0).put("post", p.text).put("text", p.text)
                .put("imgUrl", img).put("images", new JSONArray(p.images)).put("mediaItems", new JSONArray(p.images))
                .put("videoUrl", p.videoUrl).put("videoImgUrl", p.videoImgUrl)
                .put("fromUserId", p.fromUserId).put("fromUserFullname", a == null ? "" : a.fullname)
                .put("fromUserUsername", a == null ? "" : a.username).put("fromUserPhotoUrl", a == null ? "" : a.photoUrl)
                .put("fromUserVerify", a == null ? 0 : a.verify).put("fromUserPro", 0)
                .put("createAt", p.createAt).put("createdAt", p.createAt).put("timeAgo", timeAgo(p.createAt))
                .put("editedAt", p.editedAt).put("deletedAt", p.deletedAt).put("hiddenAt", 0)
                .put("likesCount", likes).put("myLike", viewer != 0 && p.likes.containsKey(viewer))
                .put("commentsCount", store.repliesCount(p.id)).put("repliesCount", store.repliesCount(p.id))
                .put("viewsCount", p.views.size()).put("rePostsCount", store.repostsCount(p.id))
                .put("myRePost", viewer != 0 && store.myRepost(viewer, p.id) != null)
                .put("favorite", viewer != 0 && store.favorites.getOrDefault(viewer, Map.of()).containsKey(p.id))
                .put("parentPostId", p.parentId).put("replyToItemId", p.replyToId).put("groupId", p.groupId)
                .put("feeling", p.feeling).put("moodId", p.feeling).put("pinned", p.pinned).put("postMode", p.postMode)
                .put("area", p.area).put("country", p.country).put("city", p.city).put("lat", p.lat).put("lng", p.lng)
                .put("allowComments", a == null ? 1 : a.allowComments).put("rePostId", p.rePostId);
        if (!p.pollOptions.isEmpty()) {
            int mine = viewer == 0 ? 0 : p.votes.getOrDefault(viewer, 0);
            o.put("poll", 1).put("pollQuestion", p.pollQuestion).put("pollChoice", mine).put("gp", mine).put("pollVoted", mine > 0);
            for (int i = 1; i <= 4; i++) {
                int n = 0;
                for (int c : p.votes.values()) if (c == i) n++;
                o.put("g" + i, i <= p.pollOptions.size() ? p.pollOptions.get(i - 1) : "").put("c" + i, n);
            }
        } else o.put("poll", 0);
        if (p.rePostId != 0 && withRepost) {
            Store.Post r = store.posts.get(p.rePostId);
            if (r != null && store.visible(r)) {
                JSONObject rj = post(r, viewer, false);
                o.put("rePost", rj);
                for (String k : List.of("post", "imgUrl", "fromUserId", "fromUserFullname", "fromUserUsername", "fromUserPhotoUrl", "createAt", "videoUrl", "videoImgUrl"))
                    o.put("rePost" + Character.toUpperCase(k.charAt(0)) + k.substring(1), rj.get(k));
            } else o.put("rePostRemoved", 1);
        }
        return o;
    }

    /** Top-level, visible posts not hidden from the viewer by a block, newest first. */
    protected List<Store.Post> feedPosts(long viewer, java.util.function.Predicate<Store.Post> filter) {
        List<Store.Post> out = new ArrayList<>();
        for (Store.Post p : store.posts.values())
            if (store.visible(p) && (viewer == 0 || !store.blockedEither(viewer, p.fromUserId)) && filter.test(p)) out.add(p);
        out.sort((x, y) -> Long.compare(y.id, x.id));
        return out;
    }

    protected JSONArray posts(List<Store.Post> list, long viewer) {
        JSONArray a = new JSONArray();
        for (Store.Post p : list) a.put(post(p, viewer));
        return a;
    }

    protected JSONArray users(Collection<Long> ids, long viewer) {
        JSONArray a = new JSONArray();
        for (long id : ids) { Store.Account x = store.account(id); if (x != null) a.put(profile(x, viewer)); }
        return a;
    }

    /** Next cursor: the last id when the page is full, 0 when the list has ended. */
    protected static long next(List<?> pageItems, long lastId) { return pageItems.size() >= PAGE ? lastId : 0; }

    protected String saveUpload(Req r, Req.Upload u, String fallbackExt) throws java.io.IOException {
        String name = u.fileName;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).replaceAll("[^A-Za-z0-9]", "") : fallbackExt;
        if (ext.isEmpty() || ext.length() > 5) ext = fallbackExt;
        String file = store.id() + "-" + store.token().substring(0, 12) + "." + ext.toLowerCase(Locale.ROOT);
        java.nio.file.Files.write(store.uploadDir.resolve(file), u.data);
        return r.baseUrl + "/uploads/" + file;
    }
}
