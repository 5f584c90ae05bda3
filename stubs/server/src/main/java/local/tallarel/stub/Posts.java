// Stand-in backend for tests and local runs: feed, posts, replies, likes, reposts, polls and bookmarks.
package local.tallarel.stub;

import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;

/** stream/feeds/wall, item(s).*, likes.*, reactions.*, polls.vote, favorites.*, hashtags.*. */
public final class Posts extends Area {
    static final int TEXT_LIMIT = 280, MEDIA_LIMIT = 3; // the non-premium limits; premium is never granted here
    // Notification types as both notification lists read them; neither names a repost or a quote.
    static final int N_LIKE = 0, N_REPLY = 3, N_REPLY_TO_REPLY = 4, N_REPOST = 16, N_QUOTE = 17, N_MENTION = 15;

    public Posts(Store store, Realtime realtime) { super(store, realtime); }

    @Override public void register(Router r) {
        r.auth("stream.get", q -> feed(q, p -> p.parentId == 0));
        r.auth("feeds.get", q -> feed(q, p -> p.parentId == 0 && (p.fromUserId == q.me.id || store.follows(q.me.id, p.fromUserId))));
        r.auth("feed.get", q -> "mine".equals(q.str("mode")) || q.bool(false, "onlyMine")
                ? feed(q, p -> p.parentId == 0 && p.fromUserId == q.me.id) : feed(q, p -> p.parentId == 0));
        r.auth("wall.get", this::wall);
        r.auth("hashtags.items", this::hashtagFeed);
        r.auth("item.get", this::itemGet);
        r.auth("items.get", this::itemGet);
        r.auth("item.getReplies", this::replies);
        r.auth("items.replies", this::replies);
        r.auth("item.getImages", this::images);
        r.auth("items.new", this::create);
        r.auth("items.edit", this::edit);
        r.auth("items.remove", this::remove);
        r.auth("items.repost", this::repost);
        r.auth("items.unrepost", this::unrepost);
        r.auth("items.pin", this::pin);
        r.auth("items.uploadImg", this::uploadImg);
        r.auth("items.impressions", this::impressions);
        r.auth("items.view", this::impressions);
        r.auth("items.quotes", q -> postList(q, p -> p.rePostId == q.lng("itemId", "postId") && !p.text.isEmpty()));
        r.auth("items.reposts", this::reposters);
        r.auth("items.engagement", this::engagement);
        r.auth("items.popular", this::popular);
        r.auth("likes.like", this::like);
        r.auth("likes.get", this::likers);
        r.auth("reactions.make", this::react);
        r.auth("reactions.get", this::reactions);
        r.auth("polls.vote", this::vote);
        r.auth("favorites.add", q -> favorite(q, true));
        r.auth("favorites.remove", q -> favorite(q, false));
        r.auth("favorites.get", this::favorites);
        r.auth("hashtags.get", this::hashtags);
    }

    private Store.Post find(Req q) {
        Store.Post p = store.posts.get(q.lng("itemId", "postId", "id"));
        return store.visible(p) && !store.blockedEither(q.me.id, p.fromUserId) ? p : null;
    }

    private JSONObject feed(Req q, java.util.function.Predicate<Store.Post> filter) {
        List<Store.Post> pg = page(feedPosts(q.me.id, filter), p -> p.id, q.lng("itemId", "item_id", "cursor", "beforeId"), PAGE);
        long next = next(pg, pg.isEmpty() ? 0 : pg.get(pg.size() - 1).id);
        return ok().put("itemId", next).put("nextItemId", next).put("items", posts(pg, q.me.id)).put("alerts", new JSONArray());
    }

    private JSONObject postList(Req q, java.util.function.Predicate<Store.Post> filter) {
        List<Store.Post> pg = page(feedPosts(q.me.id, filter), p -> p.id, q.lng("cursor", "beforeId", "after"), PAGE);
        long next = next(pg, pg.isEmpty() ? 0 : pg.get(pg.size() - 1).id);
        return ok().put("itemId", next).put("items", posts(pg, q.me.id)).put("hasMore", next > 0 ? 1 : 0);
    }

    private JSONObject wall(Req q) {
        long uid = q.lng("profileId", "userId");
        if (uid == 0) uid = q.me.id;
        final long owner = uid;
        List<Store.Post> all = feedPosts(q.me.id, p -> p.fromUserId == owner && p.parentId == 0);
        long cursor = q.lng("itemId", "before", "postId");
        List<Store.Post> pinned = new ArrayList<>();
        if (cursor == 0) for (Store.Post p : all) if (p.pinned == 1) pinned.add(p);
        all.removeAll(pinned);
        List<Store.Post> pg = page(all, p -> p.id, cursor, PAGE);
        long next = next(pg, pg.isEmpty() ? 0 : pg.get(pg.size() - 1).id);
        pinned.addAll(pg);
        JSONArray list = posts(pinned, q.me.id);
        return ok().put("postId", next).put("itemId", next).put("nextBefore", next).put("posts", list).put("items", list)
                .put("hasMore", next > 0).put("totalCount", all.size() + (cursor == 0 ? pinned.size() - pg.size() : 0));
    }

    private JSONObject hashtagFeed(Req q) {
        String tag = q.str("hashtag", "query", "q").replaceFirst("^#", "").toLowerCase(Locale.ROOT);
        List<Store.Post> pg = page(feedPosts(q.me.id, p -> Store.hashtags(p.text).contains(tag)), p -> p.id, q.lng("itemId"), PAGE);
        long next = next(pg, pg.isEmpty() ? 0 : pg.get(pg.size() - 1).id);
        JSONArray list = posts(pg, q.me.id);
        return ok().put("postId", next).put("itemId", next).put("query", tag).put("posts", list).put("items", list);
    }

    private JSONObject itemGet(Req q) {
        Store.Post p = find(q);
        if (p == null) return err(404, "This post is not available");
        JSONObject item = post(p, q.me.id);
        return ok().put("item", item).put("items", new JSONArray().put(item)).put("createdAt", p.createAt);
    }

    /** Replies oldest first; cursor is the last reply id shown (or an offset). */
    private JSONObject replies(Req q) {
        long parent = q.lng("itemId", "postId", "id");
        List<Store.Post> all = feedPosts(q.me.id, p -> p.parentId == parent);
        Collections.reverse(all);
        long after = q.lng("cursor", "after", "replyId");
        int offset = q.integer("offset", "page");
        List<Store.Post> pg = new ArrayList<>();
        int skipped = 0;
        for (Store.Post p : all) {
            if (after > 0 && p.id <= after) continue;
            if (after == 0 && skipped++ < offset) continue;
            pg.add(p);
            if (pg.size() == PAGE) break;
        }
        long next = pg.size() == PAGE ? pg.get(pg.size() - 1).id : 0;
        JSONArray list = posts(pg, q.me.id);
        return ok().put("itemId", parent).put("items", list).put("replies", list).put("cursor", next).put("hasMore", next > 0 ? 1 : 0)
                .put("count", all.size());
    }

    private JSONObject images(Req q) {
        Store.Post p = find(q);
        if (p == null) return err(404, "This post is not available");
        JSONArray a = new JSONArray();
        List<String> urls = new ArrayList<>(p.images);
        if (urls.isEmpty() && !p.imgUrl.isEmpty()) urls.add(p.imgUrl);
        for (String u : urls) a.put(new JSONObject().put("imgUrl", u));
        return ok().put("itemId", p.id).put("items", a);
    }

    /** Reads the composer's fields into p; returns an error or null. */
    private JSONObject fill(Req q, Store.Post p) {
        p.text = q.str("postText", "text", "post").trim();
        if (p.text.length() > TEXT_LIMIT) return err(17, "Text is too long (" + TEXT_LIMIT + " characters at most)");
        p.images.clear();
        TreeMap<Integer, String> imgs = new TreeMap<>();
        for (Map.Entry<String, String> e : q.params.entrySet()) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("^images\\[(\\d+)]$").matcher(e.getKey());
            if (m.matches() && !e.getValue().isBlank()) imgs.put(Integer.parseInt(m.group(1)), e.getValue());
        }
        p.images.addAll(imgs.values());
        if (q.has("mediaItems")) {
            JSONArray a = new JSONArray(q.str("mediaItems"));
            for (int i = 0; i < a.length(); i++) {
                Object o = a.get(i);
                String u = o instanceof JSONObject j ? j.optString("url", j.optString("imgUrl")) : String.valueOf(o);
                if (!u.isBlank()) p.images.add(u);
            }
        }
        p.imgUrl = q.str("postImg", "imgUrl");
        if (!p.imgUrl.isEmpty() && !p.images.contains(p.imgUrl)) p.images.add(0, p.imgUrl);
        if (p.imgUrl.isEmpty() && !p.images.isEmpty()) p.imgUrl = p.images.get(0);
        p.videoUrl = q.str("videoUrl");
        p.videoImgUrl = q.str("videoImgUrl", "videoPreview");
        if (p.images.size() > MEDIA_LIMIT) return err(18, "Too many images (" + MEDIA_LIMIT + " at most)");
        p.feeling = q.integer("feeling");
        p.postMode = q.integer("postMode");
        p.area = q.str("postArea"); p.country = q.str("postCountry"); p.city = q.str("postCity");
        p.lat = q.dbl("postLat"); p.lng = q.dbl("postLng");
        if (q.bool(false, "poll")) {
            p.pollQuestion = q.str("pollQuestion");
            p.pollOptions.clear();
            for (int i = 1; i <= 4; i++) if (q.has("g" + i)) p.pollOptions.add(q.str("g" + i));
            if (p.pollOptions.size() < 2) return err(19, "A poll needs at least two choices");
        }
        return null;
    }

    private JSONObject create(Req q) {
        Store.Post p = new Store.Post();
        JSONObject e = fill(q, p);
        if (e != null) return e;
        p.parentId = q.lng("parentPostId");
        p.replyToId = q.has("replyToItemId") ? q.lng("replyToItemId") : p.parentId;
        p.rePostId = q.lng("rePostId", "quoteId");
        p.groupId = q.lng("groupId");
        Store.Post parent = null;
        if (p.parentId > 0) {
            parent = store.posts.get(p.parentId);
            if (!store.visible(parent) || store.blockedEither(q.me.id, parent.fromUserId)) return err(404, "This post is not available");
            Store.Account pa = store.account(parent.fromUserId);
            if (pa.allowComments == 0 && pa.id != q.me.id) return err(20, "Replies are turned off for this post");
        }
        Store.Post quoted = null;
        if (p.rePostId > 0) {
            quoted = store.posts.get(p.rePostId);
            if (!store.visible(quoted) || store.blockedEither(q.me.id, quoted.fromUserId)) return err(404, "This post is not available");
            if (p.text.isEmpty() && p.images.isEmpty() && store.myRepost(q.me.id, quoted.id) != null) return err(21, "Already reposted");
        } else if (p.text.isEmpty() && p.images.isEmpty() && p.videoUrl.isEmpty()) return err(22, "The post is empty");
        if (p.groupId > 0) {
            Store.Group g = store.groups.get(p.groupId);
            if (g == null) return err(404, "Group not found");
            if (g.allowPosts == 0 && g.ownerId != q.me.id) return err(23, "Only the owner can post in this group");
        }
        p.id = store.id();
        p.fromUserId = q.me.id;
        p.createAt = Store.now();
        store.posts.put(p.id, p);
        if (parent != null) {
            store.notify(parent.fromUserId, q.me.id, N_REPLY, p.id, p.text);
            Store.Post to = store.posts.get(p.replyToId);
            if (to != null && to.fromUserId != parent.fromUserId) store.notify(to.fromUserId, q.me.id, N_REPLY_TO_REPLY, p.id, p.text);
        }
        if (quoted != null) store.notify(quoted.fromUserId, q.me.id, p.text.isEmpty() ? N_REPOST : N_QUOTE, p.id, p.text);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("@([A-Za-z][A-Za-z0-9_]{4,31})").matcher(p.text);
        while (m.find()) { Store.Account a = store.byUsername(m.group(1)); if (a != null) store.notify(a.id, q.me.id, N_MENTION, p.id, p.text); }
        JSONObject item = post(p, q.me.id);
        return ok().put("postId", p.id).put("itemId", p.id).put("item", item).put("rePostsCount", quoted == null ? 0 : store.repostsCount(quoted.id));
    }

    private JSONObject edit(Req q) {
        Store.Post p = store.posts.get(q.lng("postId", "feedId", "itemId"));
        if (!store.visible(p) || p.fromUserId != q.me.id) return err(403, "You cannot edit this post");
        Store.Post copy = new Store.Post();
        JSONObject e = fill(q, copy);
        if (e != null) return e;
        if (copy.text.isEmpty() && copy.images.isEmpty() && copy.videoUrl.isEmpty() && p.rePostId == 0) return err(22, "The post is empty");
        p.text = copy.text; p.images = copy.images; p.imgUrl = copy.imgUrl; p.videoUrl = copy.videoUrl; p.videoImgUrl = copy.videoImgUrl;
        p.feeling = copy.feeling; p.area = copy.area; p.country = copy.country; p.city = copy.city; p.lat = copy.lat; p.lng = copy.lng;
        if (!copy.pollOptions.isEmpty()) { p.pollQuestion = copy.pollQuestion; p.pollOptions = copy.pollOptions; }
        p.editedAt = Store.now();
        return ok().put("item", post(p, q.me.id)).put("postId", p.id);
    }

    private JSONObject remove(Req q) {
        Store.Post p = store.posts.get(q.lng("itemId", "postId", "id"));
        if (p == null || p.deletedAt > 0) return err(404, "This post is not available");
        Store.Post parent = store.posts.get(p.parentId);
        if (p.fromUserId != q.me.id && (parent == null || parent.fromUserId != q.me.id)) return err(403, "You cannot remove this post");
        p.deletedAt = Store.now();
        return ok().put("itemId", p.id);
    }

    private JSONObject repost(Req q) {
        Store.Post orig = find(q);
        if (orig == null) return err(404, "This post is not available");
        if (store.myRepost(q.me.id, orig.id) != null) return err(21, "Already reposted");
        Store.Post p = new Store.Post();
        p.id = store.id(); p.fromUserId = q.me.id; p.createAt = Store.now(); p.rePostId = orig.id;
        store.posts.put(p.id, p);
        store.notify(orig.fromUserId, q.me.id, N_REPOST, p.id, "");
        return ok().put("itemId", p.id).put("postId", p.id).put("rePostsCount", store.repostsCount(orig.id)).put("myRePost", true);
    }

    private JSONObject unrepost(Req q) {
        long id = q.lng("itemId", "postId");
        Store.Post mine = store.myRepost(q.me.id, id);
        if (mine == null) { // the id may be the repost itself
            Store.Post p = store.posts.get(id);
            if (p != null && p.fromUserId == q.me.id && p.rePostId > 0 && p.text.isEmpty()) { mine = p; id = p.rePostId; }
        }
        if (mine == null) return err(404, "Not reposted");
        mine.deletedAt = Store.now();
        return ok().put("rePostsCount", store.repostsCount(id)).put("myRePost", false);
    }

    private JSONObject pin(Req q) {
        Store.Post p = store.posts.get(q.lng("itemId", "postId"));
        if (!store.visible(p) || p.fromUserId != q.me.id || p.parentId != 0) return err(403, "You cannot pin this post");
        boolean pin = q.bool(true, "pinned", "pin");
        if (pin) for (Store.Post o : store.posts.values()) if (o.fromUserId == q.me.id) o.pinned = 0;
        p.pinned = pin ? 1 : 0;
        return ok().put("pinned", p.pinned);
    }

    private JSONObject uploadImg(Req q) throws Exception {
        Req.Upload u = q.files.get("uploaded_file");
        if (u == null && q.has("imgBase64")) {
            String s = q.str("imgBase64");
            String mime = s.startsWith("data:") ? s.substring(5, Math.max(5, s.indexOf(';'))) : "image/jpeg";
            byte[] data = Base64.getMimeDecoder().decode(s.substring(s.indexOf(',') + 1));
            u = new Req.Upload("image." + (mime.contains("/") ? mime.substring(mime.indexOf('/') + 1) : "jpg"), mime, data);
        }
        if (u == null || u.data.length == 0) return err(13, "No file was uploaded");
        String url = saveUpload(q, u, "jpg");
        return ok().put("imgUrl", url).put("url", url);
    }

    /** Counts one view per viewer per post. */
    private JSONObject impressions(Req q) {
        String ids = q.str("ids", "itemId", "id", "postId");
        int n = 0;
        for (String s : ids.split(",")) {
            try {
                Store.Post p = store.posts.get(Long.parseLong(s.trim()));
                if (p == null) continue;
                boolean seen = false;
                for (long[] v : p.views) if (v[0] == q.me.id) { seen = true; break; }
                if (!seen) { p.views.add(new long[]{q.me.id, Store.now()}); n++; }
            } catch (NumberFormatException ignored) { }
        }
        return ok().put("counted", n);
    }

    private JSONObject reposters(Req q) {
        long id = q.lng("itemId", "postId");
        List<Long> ids = new ArrayList<>();
        for (Store.Post p : feedPosts(q.me.id, p -> p.rePostId == id && p.text.isEmpty())) ids.add(p.fromUserId);
        JSONArray list = users(ids, q.me.id);
        return ok().put("items", list).put("users", list);
    }

    private JSONObject engagement(Req q) {
        String type = q.str("type");
        return switch (type) {
            case "reposts" -> reposters(q);
            case "quotes" -> postList(q, p -> p.rePostId == q.lng("itemId", "postId") && !p.text.isEmpty());
            case "replies" -> replies(q);
            default -> likers(q);
        };
    }

    /** Most liked posts; cursor "rating" is the like count to stay below, category 1 = with media. */
    private JSONObject popular(Req q) {
        int rating = q.integer("rating");
        int category = q.integer("category");
        List<Store.Post> all = feedPosts(q.me.id, p -> p.parentId == 0 && (category != 1 || !p.images.isEmpty() || !p.videoUrl.isEmpty())
                && (rating == 0 || p.likes.size() < rating) && !p.likes.isEmpty());
        all.sort((x, y) -> y.likes.size() != x.likes.size() ? y.likes.size() - x.likes.size() : Long.compare(y.id, x.id));
        List<Store.Post> pg = all.subList(0, Math.min(PAGE, all.size()));
        int next = pg.size() == PAGE ? pg.get(pg.size() - 1).likes.size() : 0;
        return ok().put("rating", next).put("category", category).put("items", posts(pg, q.me.id));
    }

    private JSONObject like(Req q) {
        long id = q.lng("itemId", "postId", "id");
        Map<Long, Long> likes;
        long owner;
        if (q.integer("itemType") == 4) {
            Store.GalleryItem g = store.gallery.get(id);
            if (g == null) return err(404, "Item not found");
            likes = g.likes; owner = g.fromUserId;
        } else {
            Store.Post p = find(q);
            if (p == null) return err(404, "This post is not available");
            likes = p.likes; owner = p.fromUserId;
        }
        if (store.blockedEither(q.me.id, owner)) return err(12, "You cannot like this");
        boolean want = q.has("like") || q.has("myLike") ? q.bool(true, "like", "myLike") : !likes.containsKey(q.me.id);
        if (want && !likes.containsKey(q.me.id)) { likes.put(q.me.id, Store.now()); store.notify(owner, q.me.id, N_LIKE, id, ""); }
        if (!want) likes.remove(q.me.id);
        return ok().put("likesCount", likes.size()).put("myLike", want);
    }

    private JSONObject likers(Req q) {
        long id = q.lng("postId", "itemId"); // the legacy list sends the post as itemId and its cursor as elementId
        Store.Post p = store.posts.get(id);
        Store.GalleryItem g = store.gallery.get(id);
        Map<Long, Long> likes = q.integer("itemType") == 4 && g != null ? g.likes : p != null ? p.likes : Map.of();
        List<Long> ids = new ArrayList<>(likes.keySet());
        ids.removeIf(u -> store.blockedEither(q.me.id, u));
        Collections.reverse(ids);
        long cursor = q.has("elementId") ? q.lng("elementId") : q.lng("cursor");
        int start = 0;
        if (cursor > 0) { int i = ids.indexOf(cursor); start = i < 0 ? ids.size() : i + 1; }
        List<Long> pg = ids.subList(Math.min(start, ids.size()), Math.min(start + PAGE, ids.size()));
        long next = pg.size() == PAGE ? pg.get(pg.size() - 1) : 0;
        JSONArray list = users(pg, q.me.id);
        return ok().put("elementId", next).put("itemId", next).put("items", list).put("users", list);
    }

    private JSONObject react(Req q) {
        Store.Post p = store.posts.get(q.lng("itemId", "item_id"));
        if (!store.visible(p)) return err(404, "This post is not available");
        int type = Math.max(0, Math.min(5, q.integer("reaction")));
        Integer old = p.reactions.get(q.me.id);
        if (old != null && old == type && q.bool(false, "toggle")) p.reactions.remove(q.me.id); else p.reactions.put(q.me.id, type);
        if (old == null) store.notify(p.fromUserId, q.me.id, N_LIKE, p.id, "");
        return reactions(q);
    }

    private JSONObject reactions(Req q) {
        Store.Post p = store.posts.get(q.lng("item_id", "itemId"));
        if (p == null) return err(404, "This post is not available");
        JSONObject counts = new JSONObject();
        for (int i = 0; i <= 5; i++) counts.put("type_" + i, 0);
        for (int t : p.reactions.values()) counts.put("type_" + t, counts.getInt("type_" + t) + 1);
        int filter = q.has("reaction") && !q.method.equals("reactions.make") ? q.integer("reaction") : -1;
        List<Long> ids = new ArrayList<>();
        // The reactions list sends 100 for "all".
        for (Map.Entry<Long, Integer> e : p.reactions.entrySet()) if (filter < 0 || filter > 5 || e.getValue() == filter) ids.add(e.getKey());
        ids.sort(Comparator.reverseOrder());
        List<Long> pg = page(ids, x -> x, q.lng("reaction_id", "reactionId"), PAGE);
        JSONArray items = users(pg, q.me.id);
        for (int i = 0; i < items.length(); i++) items.getJSONObject(i).put("reaction", p.reactions.get(pg.get(i)));
        return ok().put("reactionId", next(pg, pg.isEmpty() ? 0 : pg.get(pg.size() - 1))).put("reactions", counts).put("items", items)
                .put("myReaction", p.reactions.getOrDefault(q.me.id, -1));
    }

    private JSONObject vote(Req q) {
        Store.Post p = find(q);
        if (p == null || p.pollOptions.isEmpty()) return err(404, "This poll is not available");
        int choice = q.integer("choice");
        if (choice < 1 || choice > p.pollOptions.size()) return err(24, "Invalid choice");
        if (p.votes.containsKey(q.me.id)) return err(25, "You have already voted");
        p.votes.put(q.me.id, choice);
        JSONObject item = post(p, q.me.id);
        JSONObject data = new JSONObject().put("pollChoice", choice).put("gp", choice);
        JSONObject o = ok().put("pollChoice", choice).put("gp", choice);
        for (int i = 1; i <= 4; i++) { data.put("c" + i, item.getInt("c" + i)); o.put("c" + i, item.getInt("c" + i)); }
        return o.put("data", data);
    }

    private JSONObject favorite(Req q, boolean add) {
        Store.Post p = store.posts.get(q.lng("itemId", "postId", "id"));
        if (add && (!store.visible(p) || store.blockedEither(q.me.id, p.fromUserId))) return err(404, "This post is not available");
        Map<Long, Long> mine = store.favorites.computeIfAbsent(q.me.id, k -> new LinkedHashMap<>());
        if (add) mine.putIfAbsent(p.id, Store.now()); else mine.remove(q.lng("itemId", "postId", "id"));
        return ok().put("favorite", add).put("myFavorite", add);
    }

    /** Bookmarks newest first; the cursor is the post id of the last row. */
    private JSONObject favorites(Req q) {
        Map<Long, Long> mine = store.favorites.getOrDefault(q.me.id, Map.of());
        List<Store.Post> list = new ArrayList<>();
        for (long id : mine.keySet()) { Store.Post p = store.posts.get(id); if (store.visible(p) && !store.blockedEither(q.me.id, p.fromUserId)) list.add(p); }
        Collections.reverse(list);
        long cursor = q.lng("itemId", "beforeId");
        int start = 0;
        if (cursor > 0) { start = list.size(); for (int i = 0; i < list.size(); i++) if (list.get(i).id == cursor) { start = i + 1; break; } }
        List<Store.Post> pg = list.subList(Math.min(start, list.size()), Math.min(start + PAGE, list.size()));
        long next = next(pg, pg.isEmpty() ? 0 : pg.get(pg.size() - 1).id);
        return ok().put("itemId", next).put("items", posts(pg, q.me.id));
    }

    /** Hashtags used in stored posts, most used first (composer suggestions). */
    private JSONObject hashtags(Req q) {
        Map<String, Integer> counts = new HashMap<>();
        for (Store.Post p : store.posts.values()) if (store.visible(p)) for (String t : Store.hashtags(p.text)) counts.merge(t, 1, Integer::sum);
        String prefix = q.str("query", "q").replaceFirst("^#", "").toLowerCase(Locale.ROOT);
        JSONArray a = new JSONArray();
        counts.entrySet().stream().filter(e -> e.getKey().startsWith(prefix))
                .sorted((x, y) -> y.getValue() - x.getValue()).limit(50)
                .forEach(e -> a.put(new JSONObject().put("hashtag", e.getKey()).put("name_hastag", e.getKey()).put("count", e.getValue())));
        return ok().put("items", a);
    }
}
