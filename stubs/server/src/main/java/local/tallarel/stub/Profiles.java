// Stand-in backend for tests and local runs: profiles, follows, blacklist, people lists and the photo gallery.
package local.tallarel.stub;

import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;

/** profile.*, friends.*, referrals.get, blacklist.*, people.*, gallery.*, comments.*. */
public final class Profiles extends Area {
    public Profiles(Store store, Realtime realtime) { super(store, realtime); }

    @Override public void register(Router r) {
        r.auth("profile.get", this::get);
        r.auth("profile.find", this::find);
        r.auth("profile.follow", this::follow);
        r.auth("profile.followers", q -> followList(q, true));
        r.auth("profile.following", q -> followList(q, false));
        r.auth("profile.followList", q -> followList(q, !"following".equals(q.str("mode"))));
        r.auth("friends.get", q -> followList(q, false));
        r.auth("friends.rejectRequest", this::rejectRequest);
        r.auth("referrals.get", this::referrals);
        r.auth("blacklist.get", this::blacklist);
        r.auth("blacklist.add", q -> setBlocked(q, true));
        r.auth("blacklist.remove", q -> setBlocked(q, false));
        r.auth("blacklist.set", q -> setBlocked(q, q.bool(true, "blocked", "block")));
        r.auth("profile.uploadImg", this::uploadImg);
        r.auth("people.search", this::search);
        r.auth("people.nearby", this::nearby);
        r.auth("gallery.get", this::galleryGet);
        r.auth("gallery.info", this::galleryInfo);
        r.auth("gallery.add", this::galleryAdd);
        r.auth("gallery.remove", this::galleryRemove);
        r.auth("gallery.uploadImg", this::galleryUploadImg);
        r.auth("gallery.uploadVideo", this::galleryUploadVideo);
        r.auth("comments.new", this::commentNew);
        r.auth("comments.remove", this::commentRemove);
        r.auth("comments.get", q -> ok().put("itemId", q.lng("itemId")).put("comments", comments(q.lng("itemId"), q.myId()))
                .put("items", comments(q.lng("itemId"), q.myId())));
    }

    private Store.Account target(Req q) {
        long id = q.lng("profileId", "userId", "id");
        Store.Account a = id > 0 ? store.account(id) : store.byUsername(q.str("username", "login"));
        return a == null && id == 0 && !q.has("username") ? q.me : a;
    }

    private JSONObject get(Req q) {
        Store.Account a = target(q);
        if (a == null) return err(404, "Profile not found");
        JSONObject p = profile(a, q.myId());
        JSONObject o = ok();
        for (String k : p.keySet()) o.put(k, p.get(k));
        return o.put("profile", p);
    }

    private JSONObject find(Req q) {
        Store.Account a = store.byUsername(q.str("username", "login", "q"));
        if (a == null) return err(404, "No user with this username");
        JSONObject o = ok();
        JSONObject p = user(a, q.myId());
        for (String k : p.keySet()) o.put(k, p.get(k));
        return o.put("user", p);
    }

    private JSONObject follow(Req q) {
        Store.Account a = target(q);
        if (a == null || a.state != 0) return err(404, "Profile not found");
        if (a.id == q.me.id) return err(11, "You cannot follow yourself");
        boolean now = store.follows(q.me.id, a.id);
        boolean want = q.has("follow") ? q.bool(true, "follow") : !now;
        if (want && store.blockedEither(q.me.id, a.id)) return err(12, "You cannot follow this user");
        Map<Long, Long> mine = store.follows.computeIfAbsent(q.me.id, k -> new LinkedHashMap<>());
        if (want && !now) { mine.put(a.id, Store.now()); store.notify(a.id, q.me.id, 1, 0, ""); }
        if (!want) mine.remove(a.id);
        int followers = store.followersOf(a.id).size();
        return ok().put("follow", want).put("isFollow", want).put("followersCount", followers).put("followers", followers);
    }

    /** Followers (or followings) of a profile, newest relation first; cursor is the account id of the last row. */
    private JSONObject followList(Req q, boolean followers) {
        Store.Account a = target(q);
        if (a == null) return err(404, "Profile not found");
        List<Long> ids = new ArrayList<>(followers ? store.followersOf(a.id) : store.followingOf(a.id));
        ids.removeIf(id -> store.account(id) == null || store.account(id).state != 0 || store.blockedEither(q.me.id, id));
        ids.sort(Comparator.reverseOrder());
        int limit = q.integer("limit") > 0 ? Math.min(q.integer("limit"), 100) : PAGE;
        List<Long> pg = page(ids, x -> x, q.lng("itemId", "after", "id"), limit);
        long next = pg.size() >= limit ? pg.get(pg.size() - 1) : 0;
        JSONArray list = users(pg, q.myId());
        return ok().put("id", next).put("itemId", next).put("friends", list).put("items", list).put("users", list)
                .put("hasMore", next > 0 ? 1 : 0).put("count", ids.size());
    }

    private JSONObject rejectRequest(Req q) {
        long friendId = q.lng("friendId", "profileId");
        Map<Long, Long> theirs = store.follows.get(friendId);
        if (theirs != null) theirs.remove(q.me.id);
        return ok();
    }

    private JSONObject referrals(Req q) {
        List<Long> ids = new ArrayList<>();
        for (Store.Account a : store.accounts.values()) if (a.referrerId == q.me.id && a.state == 0) ids.add(a.id);
        ids.sort(Comparator.reverseOrder());
        List<Long> pg = page(ids, x -> x, q.lng("itemId"), PAGE);
        return ok().put("itemId", next(pg, pg.isEmpty() ? 0 : pg.get(pg.size() - 1))).put("items", users(pg, q.myId()));
    }

    private JSONObject blacklist(Req q) {
        Map<Long, Long> mine = store.blocks.getOrDefault(q.me.id, Map.of());
        List<Long> ids = new ArrayList<>(mine.keySet());
        ids.sort(Comparator.reverseOrder());
        List<Long> pg = page(ids, x -> x, q.lng("itemId"), PAGE);
        JSONArray items = new JSONArray();
        for (long id : pg) {
            Store.Account a = store.account(id);
            if (a == null) continue;
            JSONObject u = user(a, q.myId());
            u.put("blockedUserId", a.id).put("blockedUserUsername", a.username).put("blockedUserFullname", a.fullname)
                    .put("blockedUserPhotoUrl", a.photoUrl).put("reason", "").put("createAt", mine.get(id)).put("timeAgo", timeAgo(mine.get(id)));
            items.put(u);
        }
        return ok().put("itemId", next(pg, pg.isEmpty() ? 0 : pg.get(pg.size() - 1))).put("items", items);
    }

    private JSONObject setBlocked(Req q, boolean block) {
        Store.Account a = target(q);
        if (a == null || a.id == q.me.id) return err(404, "Profile not found");
        Map<Long, Long> mine = store.blocks.computeIfAbsent(q.me.id, k -> new LinkedHashMap<>());
        if (block) {
            mine.putIfAbsent(a.id, Store.now());
            store.follows.getOrDefault(q.me.id, new HashMap<>()).remove(a.id);
            store.follows.getOrDefault(a.id, new HashMap<>()).remove(q.me.id);
        } else mine.remove(a.id);
        return ok().put("blocked", block).put("inBlackList", block);
    }

    private JSONObject uploadImg(Req q) throws Exception {
        Req.Upload u = q.files.get("uploaded_file");
        if (u == null || u.data.length == 0) return err(13, "No file was uploaded").put("error_message", "No file was uploaded");
        String url = saveUpload(q, u, "jpg");
        if (q.integer("imgType") == 1) {
            q.me.coverUrl = url;
            return ok().put("normalCoverUrl", url).put("coverUrl", url);
        }
        q.me.photoUrl = url;
        q.me.bigPhotoUrl = url;
        return ok().put("lowPhotoUrl", url).put("normalPhotoUrl", url).put("bigPhotoUrl", url).put("photoUrl", url);
    }

    /** People filter: text in username/fullname/bio, gender, online now, has photo. */
    private JSONObject search(Req q) {
        String query = q.str("query", "q").trim().toLowerCase(Locale.ROOT).replaceFirst("^@", "");
        int gender = q.has("gender") ? q.integer("gender") : -1;
        boolean online = q.bool(false, "online"), photo = q.bool(false, "photo");
        List<Long> ids = new ArrayList<>();
        for (Store.Account a : store.accounts.values()) {
            if (a.state != 0 || a.id == q.me.id || store.blockedEither(q.me.id, a.id)) continue;
            if (!query.isEmpty() && !(a.username.toLowerCase(Locale.ROOT).contains(query) || a.fullname.toLowerCase(Locale.ROOT).contains(query)
                    || a.bio.toLowerCase(Locale.ROOT).contains(query))) continue;
            if (gender >= 0 && gender != 3 && a.sex != gender) continue;
            if (online && Store.now() - a.lastSeen >= 300) continue;
            if (photo && a.photoUrl.isEmpty()) continue;
            ids.add(a.id);
        }
        ids.sort(Comparator.reverseOrder());
        List<Long> pg = page(ids, x -> x, q.lng("itemId"), PAGE);
        return ok().put("query", q.str("query", "q")).put("itemsCount", ids.size())
                .put("itemId", next(pg, pg.isEmpty() ? 0 : pg.get(pg.size() - 1))).put("items", users(pg, q.myId()));
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    private JSONObject nearby(Req q) {
        if (q.has("lat")) { q.me.lat = q.dbl("lat"); q.me.lng = q.dbl("lng"); }
        double max = q.has("distance") ? q.dbl("distance") : 50;
        int sex = q.has("sex") ? q.integer("sex") : -1;
        List<Long> ids = new ArrayList<>();
        Map<Long, Double> dist = new HashMap<>();
        for (Store.Account a : store.accounts.values()) {
            if (a.state != 0 || a.id == q.me.id || (a.lat == 0 && a.lng == 0) || store.blockedEither(q.me.id, a.id)) continue;
            if (sex >= 0 && sex != 3 && a.sex != sex) continue;
            double d = km(q.me.lat, q.me.lng, a.lat, a.lng);
            if (d <= max) { ids.add(a.id); dist.put(a.id, d); }
        }
        ids.sort(Comparator.reverseOrder());
        List<Long> pg = page(ids, x -> x, q.lng("itemId"), PAGE);
        JSONArray items = users(pg, q.myId());
        for (int i = 0; i < items.length(); i++) items.getJSONObject(i).put("distance", Math.round(dist.get(items.getJSONObject(i).getLong("id")) * 10) / 10.0);
        return ok().put("itemId", next(pg, pg.isEmpty() ? 0 : pg.get(pg.size() - 1))).put("items", items);
    }

    // ---- gallery ----

    private JSONObject gallery(Store.GalleryItem g, long viewer) {
        Store.Account a = store.account(g.fromUserId);
        int comments = 0;
        for (Store.Comment c : store.comments.values()) if (c.itemId == g.id && c.itemType == 4) comments++;
        return new JSONObject().put("id", g.id).put("itemType", 4).put("comment", g.comment).put("imgUrl", g.imgUrl)
                .put("originImgUrl", g.originImgUrl).put("previewImgUrl", g.previewImgUrl).put("videoUrl", g.videoUrl)
                .put("previewVideoImgUrl", g.previewVideoImgUrl).put("fromUserId", g.fromUserId)
                .put("fromUserUsername", a == null ? "" : a.username).put("fromUserFullname", a == null ? "" : a.fullname)
                .put("fromUserPhotoUrl", a == null ? "" : a.photoUrl).put("createAt", g.createAt).put("timeAgo", timeAgo(g.createAt))
                .put("likesCount", g.likes.size()).put("myLike", g.likes.containsKey(viewer)).put("commentsCount", comments)
                .put("area", g.area).put("country", g.country).put("city", g.city).put("lat", g.lat).put("lng", g.lng);
    }

    private JSONObject galleryGet(Req q) {
        Store.Account a = target(q);
        if (a == null) return err(404, "Profile not found");
        if (a.id != q.me.id && (a.allowShowMyGallery == 0 || store.blockedEither(a.id, q.me.id))) return ok().put("itemId", 0).put("items", new JSONArray());
        List<Store.GalleryItem> list = new ArrayList<>();
        for (Store.GalleryItem g : store.gallery.values()) if (g.fromUserId == a.id) list.add(g);
        list.sort((x, y) -> Long.compare(y.id, x.id));
        List<Store.GalleryItem> pg = page(list, g -> g.id, q.lng("itemId"), PAGE);
        JSONArray items = new JSONArray();
        for (Store.GalleryItem g : pg) items.put(gallery(g, q.myId()));
        return ok().put("itemId", next(pg, pg.isEmpty() ? 0 : pg.get(pg.size() - 1).id)).put("items", items);
    }

    private JSONObject galleryInfo(Req q) {
        Store.GalleryItem g = store.gallery.get(q.lng("itemId"));
        if (g == null) return err(404, "Item not found");
        JSONArray c = comments(g.id, q.myId());
        return ok().put("item", gallery(g, q.myId())).put("items", new JSONArray().put(gallery(g, q.myId()))).put("comments", c);
    }

    private JSONObject galleryAdd(Req q) {
        String img = q.str("imgUrl", "originImgUrl", "previewImgUrl", "previewVideoImgUrl");
        if (img.isEmpty() && !q.has("videoUrl")) return err(14, "Nothing to add");
        Store.GalleryItem g = new Store.GalleryItem();
        g.id = store.id(); g.fromUserId = q.me.id; g.createAt = Store.now();
        g.comment = q.str("comment"); g.imgUrl = q.str("imgUrl"); g.originImgUrl = q.str("originImgUrl");
        g.previewImgUrl = q.str("previewImgUrl"); g.videoUrl = q.str("videoUrl"); g.previewVideoImgUrl = q.str("previewVideoImgUrl");
        g.area = q.str("postArea"); g.country = q.str("postCountry"); g.city = q.str("postCity"); g.lat = q.dbl("postLat"); g.lng = q.dbl("postLng");
        store.gallery.put(g.id, g);
        return ok().put("itemId", g.id).put("item", gallery(g, q.myId()));
    }

    private JSONObject galleryRemove(Req q) {
        Store.GalleryItem g = store.gallery.get(q.lng("itemId"));
        if (g == null || g.fromUserId != q.me.id) return err(403, "You cannot remove this item");
        store.gallery.remove(g.id);
        store.comments.values().removeIf(c -> c.itemId == g.id && c.itemType == 4);
        return ok();
    }

    private JSONObject galleryUploadImg(Req q) throws Exception {
        Req.Upload u = q.files.get("uploaded_file");
        if (u == null || u.data.length == 0) return err(13, "No file was uploaded");
        String url = saveUpload(q, u, "jpg");
        return ok().put("normalPhotoUrl", url).put("originPhotoUrl", url).put("previewPhotoUrl", url).put("imgUrl", url);
    }

    private JSONObject galleryUploadVideo(Req q) throws Exception {
        Req.Upload cover = q.files.get("uploaded_file"), video = q.files.get("uploaded_video_file");
        if (video == null || video.data.length == 0) return err(13, "No video was uploaded");
        String v = saveUpload(q, video, "mp4");
        String c = cover == null || cover.data.length == 0 ? "" : saveUpload(q, cover, "jpg");
        return ok().put("imgFileUrl", c).put("videoFileUrl", v).put("videoUrl", v).put("videoImgUrl", c);
    }

    private JSONArray comments(long itemId, long viewer) {
        JSONArray a = new JSONArray();
        for (Store.Comment c : store.comments.values()) {
            if (c.itemId != itemId || (viewer != 0 && store.blockedEither(viewer, c.fromUserId))) continue;
            Store.Account u = store.account(c.fromUserId);
            a.put(new JSONObject().put("id", c.id).put("itemId", c.itemId).put("itemType", c.itemType).put("comment", c.text).put("text", c.text)
                    .put("fromUserId", c.fromUserId).put("fromUserUsername", u == null ? "" : u.username)
                    .put("fromUserFullname", u == null ? "" : u.fullname).put("fromUserPhotoUrl", u == null ? "" : u.photoUrl)
                    .put("replyToUserId", c.replyToUserId).put("createAt", c.createAt).put("timeAgo", timeAgo(c.createAt)));
        }
        return a;
    }

    private JSONObject commentNew(Req q) {
        Store.GalleryItem g = store.gallery.get(q.lng("itemId"));
        if (g == null) return err(404, "Item not found");
        Store.Account owner = store.account(g.fromUserId);
        if (store.blockedEither(q.me.id, g.fromUserId) || (owner != null && owner.allowGalleryComments == 0 && owner.id != q.me.id))
            return err(15, "Comments are turned off");
        String text = q.str("commentText", "text").trim();
        if (text.isEmpty()) return err(16, "Empty comment");
        Store.Comment c = new Store.Comment();
        c.id = store.id(); c.itemId = g.id; c.itemType = 4; c.fromUserId = q.me.id; c.text = text;
        c.replyToUserId = q.lng("replyToUserId"); c.createAt = Store.now();
        store.comments.put(c.id, c);
        store.notify(g.fromUserId, q.me.id, 7, g.id, text);
        if (c.replyToUserId != 0 && c.replyToUserId != g.fromUserId) store.notify(c.replyToUserId, q.me.id, 8, g.id, text);
        return ok().put("commentId", c.id).put("comment", comments(g.id, q.myId()).getJSONObject(comments(g.id, q.myId()).length() - 1));
    }

    private JSONObject commentRemove(Req q) {
        Store.Comment c = store.comments.get(q.lng("commentId"));
        if (c == null) return err(404, "Comment not found");
        Store.GalleryItem g = store.gallery.get(c.itemId);
        if (c.fromUserId != q.me.id && (g == null || g.fromUserId != q.me.id)) return err(403, "You cannot remove this comment");
        store.comments.remove(c.id);
        return ok();
    }
}
