// Stand-in backend for tests and local runs: app info, search, trends, assistant, insights, gifts, stickers, premium.
package local.tallarel.stub;

import java.util.*;
import java.util.stream.Collectors;
import org.json.JSONArray;
import org.json.JSONObject;

/** app.*, assistant.*, reports.new, support.ticket, feelings.get, gifts.*, stickers.*, insights.*, premium.*, search, svc lists. */
public final class Misc extends Area {
    private static final int FEELINGS = 12;

    public Misc(Store store, Realtime realtime) { super(store, realtime); }

    @Override public void register(Router r) {
        r.open("app.latest", q -> store.release != null ? new JSONObject(store.release.toString()).put("error", false) : ok().put("available", false).put("versionCode", 0).put("versionName", "").put("forced", false)
                .put("beta", false).put("size", 0).put("notes", new JSONArray()).put("url", "").put("pageUrl", q.baseUrl + "/download"));
        r.auth("assistant.status", q -> ok().put("enabled", 1));
        r.auth("assistant.ask", this::ask);
        r.auth("reports.new", this::report);
        r.auth("support.ticket", this::support);
        r.auth("feelings.get", q -> {
            JSONArray a = new JSONArray();
            for (int i = 1; i <= FEELINGS; i++) a.put(new JSONObject().put("id", i).put("imgUrl", q.baseUrl + "/feelings/" + i + ".png"));
            return ok().put("itemId", 0).put("items", a);
        });
        r.auth("gifts.select", this::giftCatalogue);
        r.auth("gifts.send", this::sendGift);
        r.auth("gifts.get", this::gifts);
        r.auth("stickers.get", this::stickers);
        for (String a : List.of("create", "add", "pack", "delete", "remove", "rename"))
            r.auth("stickers." + a, q -> stickerAction(q, a));
        r.auth("insights.summary", this::summary);
        r.auth("insights.get", q -> premiumRequired());
        r.auth("insights.advice", q -> premiumRequired());
        r.auth("premium.price", q -> ok().put("price", 99000).put("label", "99,000 Toman / month").put("premium", 0).put("premiumUntil", 0));
        r.auth("premium.status", q -> ok().put("premium", 0).put("premiumUntil", 0).put("paid", false));
        r.auth("premium.verify", q -> err(402, "Payment not completed").put("paid", false).put("premium", 0).put("premiumUntil", 0));
        r.auth("ads.get", q -> ok().put("items", new JSONArray(store.ads)).put("ads", new JSONArray(store.ads)));
        r.auth("search.all", this::search);
        r.auth("explore.get", this::explore);
    }

    private static JSONObject premiumRequired() {
        return err(402, "Premium is required").put("premiumRequired", 1).put("premium", 0).put("premiumUntil", 0);
    }

    // ---- reports and support ----

    private JSONObject report(Req q) {
        Store.Report r = new Store.Report();
        r.id = store.id(); r.fromUserId = q.me.id; r.itemId = q.lng("itemId", "userId", "profileId"); r.itemType = q.integer("itemType", "actionType");
        r.abuseId = q.has("abuseId") ? q.integer("abuseId") : -1; r.text = q.str("text", "description"); r.createAt = now();
        store.reports.add(r);
        System.out.println("Report #" + r.id + " from " + q.me.username + ": item " + r.itemId + " type " + r.itemType + " abuse " + r.abuseId);
        return ok().put("reportId", r.id);
    }

    private JSONObject support(Req q) {
        String text = q.str("detail", "text", "message").trim();
        if (text.isEmpty()) return err(26, "The message is empty");
        Store.Report r = new Store.Report();
        r.id = store.id(); r.fromUserId = q.me.id; r.itemType = -1; r.abuseId = -1; r.createAt = now();
        r.text = (q.str("subject") + " " + q.str("email")).trim() + ": " + text;
        store.reports.add(r);
        System.out.println("Support ticket #" + r.id + " from " + q.me.username + ": " + r.text);
        return ok().put("ticketId", r.id);
    }

    // ---- gifts ----

    private JSONObject giftCatalogue(Req q) {
        JSONArray a = new JSONArray();
        for (Store.Gift g : store.gifts.values()) a.put(new JSONObject().put("id", g.id).put("cost", g.cost).put("imgUrl", g.imgUrl));
        return ok().put("itemId", 0).put("items", a).put("balance", q.me.balance);
    }

    private JSONObject sendGift(Req q) {
        Store.Gift g = store.gifts.get(q.lng("giftId"));
        Store.Account to = store.account(q.lng("giftTo", "profileId"));
        if (g == null) return err(404, "Gift not found");
        if (to == null || to.state != 0 || to.id == q.me.id || store.blockedEither(q.me.id, to.id)) return err(404, "User not found");
        if (q.me.balance < g.cost) return err(31, "Not enough balance").put("balance", q.me.balance);
        q.me.balance -= g.cost;
        Store.SentGift s = new Store.SentGift();
        s.id = store.id(); s.giftId = g.id; s.fromUserId = q.me.id; s.toUserId = to.id; s.createAt = now();
        s.anonymous = q.integer("giftAnonymous"); s.message = q.str("message");
        store.sentGifts.add(s);
        store.notify(to.id, s.anonymous == 1 ? 0 : q.me.id, 6, 0, s.message);
        return ok().put("balance", q.me.balance).put("giftId", g.id).put("cost", g.cost);
    }

    private JSONObject gifts(Req q) {
        Store.Account a = store.account(q.lng("profileId"));
        if (a == null) a = q.me;
        if (a.id != q.me.id && a.allowShowMyGifts == 0) return ok().put("itemId", 0).put("items", new JSONArray());
        List<Store.SentGift> list = new ArrayList<>();
        for (Store.SentGift s : store.sentGifts) if (s.toUserId == a.id) list.add(s);
        list.sort((x, y) -> Long.compare(y.id, x.id));
        List<Store.SentGift> pg = page(list, s -> s.id, q.lng("itemId"), PAGE);
        JSONArray items = new JSONArray();
        for (Store.SentGift s : pg) {
            Store.Account f = s.anonymous == 1 ? null : store.account(s.fromUserId);
            Store.Gift g = store.gifts.get(s.giftId);
            items.put(new JSONObject().put("id", s.id).put("giftId", s.giftId).put("cost", g == null ? 0 : g.cost).put("imgUrl", g == null ? "" : g.imgUrl)
                    .put("message", s.message).put("giftAnonymous", s.anonymous).put("fromUserId", f == null ? 0 : f.id)
                    .put("fromUserUsername", f == null ? "" : f.username).put("fromUserFullname", f == null ? "" : f.fullname)
                    .put("fromUserPhotoUrl", f == null ? "" : f.photoUrl).put("createAt", s.createAt).put("timeAgo", timeAgo(s.createAt)));
        }
        return ok().put("itemId", next(pg, pg.isEmpty() ? 0 : pg.get(pg.size() - 1).id)).put("items", items);
    }

    // ---- stickers ----

    private JSONObject pack(Store.StickerPack p, long me) {
        Store.Account owner = store.account(p.ownerId);
        return new JSONObject().put("id", String.valueOf(p.id)).put("title", p.title).put("ownerUsername", owner == null ? "" : owner.username)
                .put("mine", p.ownerId == me ? 1 : 0).put("stickers", new JSONArray(p.stickers));
    }

    /** Stickers in one pack (J44). */
    private static final int MAX_STICKERS = 60;

    private JSONObject stickers(Req q) {
        JSONArray a = new JSONArray(), items = new JSONArray();
        for (Store.StickerPack p : store.stickerPacks.values()) if (p.ownerId == q.me.id || p.users.contains(q.me.id)) {
            a.put(pack(p, q.me.id));
            for (String url : p.stickers) items.put(new JSONObject().put("id", items.length() + 1).put("imgUrl", url));
        }
        return ok().put("itemId", 0).put("items", items).put("packs", a);
    }

    private static List<String> urls(Req q) {
        List<String> out = new ArrayList<>();
        if (!q.has("urls")) return out;
        JSONArray a = new JSONArray(q.str("urls"));
        for (int i = 0; i < a.length(); i++) if (!a.optString(i).isBlank()) out.add(a.optString(i));
        return out;
    }

    private JSONObject stickerAction(Req q, String action) {
        if (action.equals("create")) {
            List<String> urls = urls(q);
            if (urls.isEmpty()) return err(32, "A pack needs stickers");
            if (urls.size() > MAX_STICKERS) return err(33, "A pack holds at most " + MAX_STICKERS + " stickers");
            Store.StickerPack p = new Store.StickerPack();
            p.id = store.id(); p.ownerId = q.me.id; p.createAt = now(); p.title = q.str("title").isBlank() ? "Stickers" : q.str("title").trim();
            p.stickers.addAll(urls);
            store.stickerPacks.put(p.id, p);
            return ok().put("pack", pack(p, q.me.id));
        }
        long id = q.lng("packId", "id");
        if (action.equals("pack")) { // open (and keep) a pack from its share link
            String url = q.str("url");
            if (id == 0) id = parseId(url.replaceAll("[?#].*$", "").replaceAll("/+$", ""));
        }
        Store.StickerPack p = store.stickerPacks.get(id);
        if (p == null) return err(404, "Sticker pack not found");
        switch (action) {
            case "pack" -> { if (p.ownerId != q.me.id) p.users.add(q.me.id); return ok().put("pack", pack(p, q.me.id)); }
            case "delete" -> {
                if (p.ownerId == q.me.id) store.stickerPacks.remove(p.id); else p.users.remove(q.me.id);
                return ok();
            }
            default -> {
                if (p.ownerId != q.me.id) return err(403, "This pack is not yours");
                if (action.equals("add")) {
                    List<String> added = new ArrayList<>();
                    for (String u : urls(q)) if (!p.stickers.contains(u) && !added.contains(u)) added.add(u);
                    if (p.stickers.size() + added.size() > MAX_STICKERS) return err(33, "A pack holds at most " + MAX_STICKERS + " stickers");
                    p.stickers.addAll(added);
                }
                if (action.equals("remove")) p.stickers.remove(q.str("url"));
                if (action.equals("rename") && !q.str("title").isBlank()) p.title = q.str("title").trim();
                return ok().put("pack", pack(p, q.me.id));
            }
        }
    }

    private static long parseId(String url) {
        String last = url.substring(url.lastIndexOf('/') + 1);
        try { return Long.parseLong(last); } catch (NumberFormatException e) { return 0; }
    }

    // ---- insights ----

    /** Views of the caller's posts over the last days (default 7): total and a daily sparkline, plus likes/followers totals. */
    private JSONObject summary(Req q) {
        int days = q.integer("days") > 0 ? Math.min(q.integer("days"), 90) : 7;
        long dayStart = now() / 86400 * 86400, from = dayStart - (days - 1) * 86400L;
        int[] spark = new int[days];
        int views = 0, likes = 0, posts = 0;
        for (Store.Post p : store.posts.values()) {
            if (p.fromUserId != q.me.id || !store.visible(p)) continue;
            if (p.createAt >= from) posts++;
            for (long[] v : p.views) if (v[1] >= from) { views++; spark[(int) ((v[1] - from) / 86400)]++; }
            for (long t : p.likes.values()) if (t >= from) likes++;
        }
        int newFollowers = 0;
        for (Map<Long, Long> f : store.follows.values()) { Long t = f.get(q.me.id); if (t != null && t >= from) newFollowers++; }
        return ok().put("days", days).put("views", views).put("spark", new JSONArray(spark)).put("likes", likes).put("posts", posts)
                .put("followers", store.followersOf(q.me.id).size()).put("newFollowers", newFollowers);
    }

    // ---- search, explore, trends ----

    private static boolean matches(String text, List<String> words) {
        String t = text.toLowerCase(Locale.ROOT);
        for (String w : words) if (!t.contains(w)) return false;
        return true;
    }

    private List<Store.Post> findPosts(Req q, List<String> words, int limit) {
        return feedPosts(q.me.id, p -> !p.text.isEmpty() && matches(p.text, words)).stream().limit(limit).collect(Collectors.toList());
    }

    private List<Long> findUsers(Req q, List<String> words, int limit) {
        List<Store.Account> out = new ArrayList<>();
        for (Store.Account a : store.accounts.values())
            if (a.state == 0 && !store.blockedEither(q.me.id, a.id) && matches(a.username + " " + a.fullname + " " + a.bio, words)) out.add(a);
        out.sort((x, y) -> store.followersOf(y.id).size() - store.followersOf(x.id).size());
        return out.stream().limit(limit).map(a -> a.id).collect(Collectors.toList());
    }

    private static List<String> words(String q) {
        List<String> out = new ArrayList<>();
        for (String w : q.toLowerCase(Locale.ROOT).split("[\\s,.;:!?؟،]+")) if (!w.isBlank()) out.add(w.replaceFirst("^@", ""));
        return out;
    }

    private JSONObject search(Req q) {
        String text = q.str("q", "query").trim();
        List<String> words = words(text);
        if (words.isEmpty()) return ok().put("query", text).put("posts", new JSONArray()).put("users", new JSONArray()).put("items", new JSONArray())
                .put("hashtags", new JSONArray());
        JSONArray posts = posts(findPosts(q, words, 50), q.me.id);
        JSONArray hashtags = new JSONArray();
        topTags(0, 0).entrySet().stream().filter(e -> words.stream().anyMatch(w -> e.getKey().contains(w.replaceFirst("^#", "")))).limit(10)
                .forEach(e -> hashtags.put(new JSONObject().put("hashtag", e.getKey()).put("name_hastag", e.getKey()).put("count", e.getValue())));
        return ok().put("query", text).put("posts", posts).put("items", posts).put("users", users(findUsers(q, words, 30), q.me.id))
                .put("hashtags", hashtags);
    }

    /** Most liked recent posts and most followed people the caller does not follow yet. */
    private JSONObject explore(Req q) {
        long since = now() - 14 * 86400L;
        List<Store.Post> posts = feedPosts(q.me.id, p -> p.parentId == 0 && p.createAt >= since);
        posts.sort((x, y) -> (y.likes.size() + y.views.size()) - (x.likes.size() + x.views.size()));
        return ok().put("posts", posts(posts.stream().limit(PAGE).collect(Collectors.toList()), q.me.id))
                .put("users", users(suggested(q.me, 20), q.me.id));
    }

    private List<Long> suggested(Store.Account me, int limit) {
        List<Store.Account> out = new ArrayList<>();
        for (Store.Account a : store.accounts.values())
            if (a.state == 0 && (me == null || (a.id != me.id && !store.follows(me.id, a.id) && !store.blockedEither(me.id, a.id)))) out.add(a);
        out.sort((x, y) -> store.followersOf(y.id).size() != store.followersOf(x.id).size()
                ? store.followersOf(y.id).size() - store.followersOf(x.id).size() : Long.compare(y.id, x.id));
        return out.stream().limit(limit).map(a -> a.id).collect(Collectors.toList());
    }

    /** Hashtag counts over posts created in [now - seconds, now] (seconds 0 = all time), most used first. */
    private LinkedHashMap<String, Integer> topTags(long seconds, int limit) {
        Map<String, Integer> c = new HashMap<>();
        long since = seconds == 0 ? 0 : now() - seconds;
        for (Store.Post p : store.posts.values())
            if (store.visible(p) && p.createAt >= since) for (String t : new LinkedHashSet<>(Store.hashtags(p.text))) c.merge(t, 1, Integer::sum);
        LinkedHashMap<String, Integer> out = new LinkedHashMap<>();
        c.entrySet().stream().sorted((x, y) -> y.getValue() - x.getValue()).limit(limit == 0 ? Long.MAX_VALUE : limit)
                .forEach(e -> out.put(e.getKey(), e.getValue()));
        return out;
    }

    private static JSONArray tagArray(Map<String, Integer> m) {
        JSONArray a = new JSONArray();
        m.forEach((k, v) -> a.put(new JSONObject().put("name_hastag", k).put("count", v)));
        return a;
    }

    /** GET /svc/tags: hashtags of the last day/week/two weeks, frequent words, and a combined topics list. */
    public JSONObject tags(Req q) {
        Map<String, Integer> words = new HashMap<>();
        long since = now() - 7 * 86400L;
        for (Store.Post p : store.posts.values()) {
            if (!store.visible(p) || p.createAt < since) continue;
            for (String w : new LinkedHashSet<>(words(p.text.replaceAll("#[\\p{L}\\p{N}_]+", " ").replaceAll("https?://\\S+", " "))))
                if (w.length() >= 4 && !w.startsWith("@")) words.merge(w, 1, Integer::sum);
        }
        List<String> topWords = words.entrySet().stream().filter(e -> e.getValue() >= 2).sorted((x, y) -> y.getValue() - x.getValue())
                .limit(20).map(Map.Entry::getKey).collect(Collectors.toList());
        LinkedHashMap<String, Integer> week = topTags(7 * 86400L, 20);
        JSONArray topics = new JSONArray();
        week.forEach((k, v) -> topics.put(new JSONObject().put("name", k).put("posts", v).put("kind", "hashtag")));
        for (String w : topWords) topics.put(new JSONObject().put("name", w).put("posts", words.get(w)).put("kind", "word"));
        return ok().put("topHashtagsDay", tagArray(topTags(86400L, 20))).put("topHashtagsWeek", tagArray(week))
                .put("topHashtagsTwoWeeks", tagArray(topTags(14 * 86400L, 20))).put("tags", new JSONArray(topWords)).put("topics", topics);
    }

    /** GET /svc/trend-users: a bare array of the most followed users the caller does not follow. */
    public JSONArray trendUsers(Req q) {
        JSONArray a = new JSONArray();
        for (long id : suggested(q.me, 20)) {
            Store.Account u = store.account(id);
            a.put(new JSONObject().put("id", u.id).put("fullname", u.fullname).put("username", u.username).put("normalPhotoUrl", u.photoUrl)
                    .put("status", u.bio).put("isVerify", u.verify).put("follow", false).put("friend", false).put("isFollow", false)
                    .put("alreadyFollowing", false).put("followersCount", store.followersOf(u.id).size()));
        }
        return a;
    }

    // ---- assistant ----

    /** Answers from stored data: posts, people and hashtags that match the question's words. */
    private JSONObject ask(Req q) {
        String text = q.str("text", "message", "q").trim();
        JSONObject ctx = q.has("ctx") ? new JSONObject(q.str("ctx")) : new JSONObject();
        if (text.isEmpty()) return err(26, "Ask something");
        List<String> words = words(text.replaceAll("[#@]", " "));
        words.removeIf(w -> w.length() < 3);
        if (words.isEmpty() && ctx.has("lastQuery")) words = words(ctx.getString("lastQuery"));
        List<Store.Post> posts = new ArrayList<>();
        List<Long> users = new ArrayList<>();
        Map<String, Integer> tags = new LinkedHashMap<>();
        for (String w : words) {
            for (Store.Post p : findPosts(q, List.of(w), 10)) if (!posts.contains(p)) posts.add(p);
            for (long u : findUsers(q, List.of(w), 5)) if (!users.contains(u)) users.add(u);
            topTags(0, 0).forEach((k, v) -> { if (k.contains(w)) tags.put(k, v); });
        }
        posts.sort((x, y) -> (y.likes.size() - x.likes.size()) != 0 ? y.likes.size() - x.likes.size() : Long.compare(y.id, x.id));
        if (posts.size() > 5) posts = posts.subList(0, 5);
        if (users.size() > 5) users = users.subList(0, 5);
        JSONArray userArr = new JSONArray();
        for (long id : users) {
            Store.Account a = store.account(id);
            userArr.put(new JSONObject().put("id", a.id).put("photo", a.photoUrl).put("fullname", a.fullname).put("username", a.username)
                    .put("verify", a.verify).put("pro", 0).put("followers", store.followersOf(a.id).size()).put("bio", a.bio));
        }
        JSONArray topics = new JSONArray();
        tags.entrySet().stream().limit(5).forEach(e -> topics.put(new JSONObject().put("name", e.getKey()).put("kind", "hashtag").put("posts", e.getValue())));
        String answer;
        if (posts.isEmpty() && users.isEmpty() && topics.isEmpty()) answer = "I found nothing about \"" + text + "\" yet.";
        else answer = "Here is what I found for \"" + text + "\": " + posts.size() + " post(s), " + users.size() + " people, "
                + topics.length() + " hashtag(s).";
        JSONObject reply = new JSONObject().put("text", answer).put("posts", posts(posts, q.me.id)).put("users", userArr).put("topics", topics);
        ctx.put("lastQuery", words.isEmpty() ? text : String.join(" ", words)).put("turns", ctx.optInt("turns") + 1);
        return ok().put("reply", reply).put("ctx", ctx).put("sessionId", q.str("sessionId")).put("assistantDisabled", 0);
    }
}
