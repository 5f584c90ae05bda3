// Stand-in backend for tests and local runs: community groups (group.*).
package local.tallarel.stub;

import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;

/** group.create, group.saveSettings, group.get, group.join/leave, group.wall, group.search, group.searchPreload. */
public final class Groups extends Area {
    public Groups(Store store, Realtime realtime) { super(store, realtime); }

    @Override public void register(Router r) {
        r.auth("group.create", this::create);
        r.auth("group.saveSettings", this::save);
        r.auth("group.get", this::get);
        r.auth("group.join", q -> membership(q, true));
        r.auth("group.leave", q -> membership(q, false));
        r.auth("group.wall", this::wall);
        r.auth("group.search", this::search);
        r.auth("group.searchPreload", this::search);
    }

    private JSONObject group(Store.Group g, long viewer) {
        Store.Account owner = store.account(g.ownerId);
        int posts = 0;
        for (Store.Post p : store.posts.values()) if (p.groupId == g.id && store.visible(p)) posts++;
        return new JSONObject().put("id", g.id).put("groupId", g.id).put("username", g.name).put("name", g.name).put("fullname", g.fullname)
                .put("location", g.location).put("site", g.site).put("website", g.site).put("desc", g.desc).put("status", g.desc).put("bio", g.desc)
                .put("category", g.category).put("allowPosts", g.allowPosts).put("allowComments", g.allowComments)
                .put("year", g.year).put("month", g.month).put("day", g.day).put("createAt", g.createAt)
                .put("accountType", 2).put("ownerId", g.ownerId).put("ownerUsername", owner == null ? "" : owner.username)
                .put("lowPhotoUrl", "").put("normalPhotoUrl", "").put("normalCoverUrl", "")
                .put("membersCount", g.members.size()).put("followersCount", g.members.size()).put("postsCount", posts)
                .put("member", g.members.contains(viewer)).put("follow", g.members.contains(viewer)).put("myGroup", g.ownerId == viewer);
    }

    private static final java.util.regex.Pattern NAME = java.util.regex.Pattern.compile("^[A-Za-z][A-Za-z0-9_]{4,31}$");

    private boolean nameTaken(String name, long except) {
        for (Store.Group g : store.groups.values()) if (g.id != except && g.name.equalsIgnoreCase(name)) return true;
        return store.byUsername(name) != null;
    }

    private JSONObject fill(Req q, Store.Group g) {
        // group.saveSettings (GroupSettingsFragment) sends the display name as group_name and keeps the link.
        boolean settings = q.method.equals("group.saveSettings");
        String name = settings ? "" : q.str("group_name").trim();
        String fullname = q.str(settings ? "group_name" : "group_fullname").trim();
        if (!name.isEmpty() || g.id == 0) {
            if (!NAME.matcher(name).matches()) return err(29, "The group link must be 5-32 letters, digits or _").put("error_type", 0);
            if (nameTaken(name, g.id)) return err(30, "This group link is already taken").put("error_type", 1);
            g.name = name;
        }
        if (!fullname.isEmpty()) g.fullname = fullname; else if (g.fullname.isEmpty()) g.fullname = g.name;
        if (q.params.containsKey("group_location")) g.location = q.str("group_location");
        if (q.params.containsKey("group_site")) g.site = q.str("group_site");
        if (q.params.containsKey("group_desc")) g.desc = q.str("group_desc");
        if (q.params.containsKey("group_category")) g.category = q.integer("group_category");
        if (q.params.containsKey("group_allow_posts")) g.allowPosts = q.integer("group_allow_posts");
        if (q.params.containsKey("group_allow_comments")) g.allowComments = q.integer("group_allow_comments");
        if (q.params.containsKey("year")) { g.year = q.integer("year"); g.month = q.integer("month"); g.day = q.integer("day"); }
        return null;
    }

    private JSONObject create(Req q) {
        Store.Group g = new Store.Group();
        JSONObject e = fill(q, g);
        if (e != null) return e;
        g.id = store.id(); g.ownerId = q.me.id; g.createAt = now();
        g.members.add(q.me.id);
        store.groups.put(g.id, g);
        return ok().put("groupId", g.id).put("group", group(g, q.me.id));
    }

    private JSONObject save(Req q) {
        Store.Group g = store.groups.get(q.lng("group_id", "groupId"));
        if (g == null || g.ownerId != q.me.id) return err(403, "Only the owner can change this group");
        JSONObject e = fill(q, g);
        return e != null ? e : ok().put("groupId", g.id).put("group", group(g, q.me.id));
    }

    private JSONObject get(Req q) {
        Store.Group g = store.groups.get(q.lng("groupId", "group_id", "id"));
        if (g == null) return err(404, "Group not found");
        JSONObject o = ok();
        JSONObject j = group(g, q.me.id);
        for (String k : j.keySet()) o.put(k, j.get(k));
        return o.put("group", j);
    }

    private JSONObject membership(Req q, boolean join) {
        Store.Group g = store.groups.get(q.lng("groupId", "group_id", "id"));
        if (g == null) return err(404, "Group not found");
        if (join) g.members.add(q.me.id); else if (g.ownerId != q.me.id) g.members.remove(q.me.id);
        return ok().put("member", g.members.contains(q.me.id)).put("membersCount", g.members.size());
    }

    private JSONObject wall(Req q) {
        long gid = q.lng("groupId", "group_id");
        List<Store.Post> pg = page(feedPosts(q.me.id, p -> p.groupId == gid && p.parentId == 0), p -> p.id, q.lng("itemId"), PAGE);
        long next = next(pg, pg.isEmpty() ? 0 : pg.get(pg.size() - 1).id);
        JSONArray list = posts(pg, q.me.id);
        return ok().put("itemId", next).put("postId", next).put("items", list).put("posts", list);
    }

    /** Name/title/description match (empty query = all groups, newest first); cursor is the last group id. */
    private JSONObject search(Req q) {
        String query = q.str("query", "q").trim().toLowerCase(Locale.ROOT);
        List<Store.Group> all = new ArrayList<>();
        for (Store.Group g : store.groups.values())
            if (query.isEmpty() || g.name.toLowerCase(Locale.ROOT).contains(query) || g.fullname.toLowerCase(Locale.ROOT).contains(query)
                    || g.desc.toLowerCase(Locale.ROOT).contains(query)) all.add(g);
        all.sort((x, y) -> Long.compare(y.id, x.id));
        List<Store.Group> pg = page(all, g -> g.id, q.lng("itemId"), PAGE);
        JSONArray items = new JSONArray();
        for (Store.Group g : pg) items.put(group(g, q.me.id));
        JSONObject o = ok().put("itemsCount", all.size()).put("itemId", next(pg, pg.isEmpty() ? 0 : pg.get(pg.size() - 1).id)).put("items", items);
        return q.method.equals("group.search") ? o.put("query", q.str("query", "q")) : o;
    }
}
