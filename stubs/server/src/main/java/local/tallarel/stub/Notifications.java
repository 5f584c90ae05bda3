// Stand-in backend for tests and local runs: notification list and unread counters.
package local.tallarel.stub;

import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;

/** notifications.get/clear/remove and account.counts. */
public final class Notifications extends Area {
    private static final int NOTIFY_PAGE = 30;

    public Notifications(Store store, Realtime realtime) { super(store, realtime); }

    @Override public void register(Router r) {
        r.auth("notifications.get", this::list);
        r.auth("notifications.clear", q -> { store.notifications.values().removeIf(n -> n.toUserId == q.me.id); return ok(); });
        r.auth("notifications.remove", q -> {
            Store.Notification n = store.notifications.get(q.lng("notifyId", "id"));
            if (n == null || n.toUserId != q.me.id) return err(404, "Notification not found");
            store.notifications.remove(n.id);
            return ok();
        });
        r.auth("account.counts", q -> ok().put("notificationsCount", store.unreadNotifications(q.me.id))
                .put("messagesCount", store.unreadMessages(q.me.id)).put("newFriendsCount", 0).put("premium", 0).put("premiumUntil", 0)
                .put("balance", q.me.balance));
    }

    private JSONObject item(Store.Notification n, long me) {
        Store.Account a = store.account(n.fromUserId);
        JSONObject from = a == null ? new JSONObject().put("id", 0).put("fullname", "").put("username", "")
                : new JSONObject().put("id", a.id).put("fullname", a.fullname).put("username", a.username).put("lowPhotoUrl", a.photoUrl)
                .put("normalPhotoUrl", a.photoUrl).put("verify", a.verify).put("verified", a.verify == 1);
        return new JSONObject().put("id", n.id).put("notifyId", n.id).put("type", n.type).put("message", n.message).put("title", "")
                .put("fromUser", from).put("fromUserId", n.fromUserId).put("fromUserFullname", a == null ? "" : a.fullname)
                .put("fromUserUsername", a == null ? "" : a.username).put("fromUserPhotoUrl", a == null ? "" : a.photoUrl)
                .put("fromUserVerify", a == null ? 0 : a.verify).put("fromUserVerified", a != null && a.verify == 1)
                .put("postId", n.postId).put("itemId", n.postId).put("createAt", n.createAt).put("timeAgo", timeAgo(n.createAt))
                .put("date", timeAgo(n.createAt)).put("seen", n.seen).put("youFollow", a != null && store.follows(me, a.id));
    }

    /** Newest first, 30 a page, cursor notifyId = the last id; reading the first page marks all as seen. */
    private JSONObject list(Req q) {
        List<Store.Notification> mine = new ArrayList<>();
        for (Store.Notification n : store.notifications.values())
            if (n.toUserId == q.me.id && (n.fromUserId <= 0 || !store.blocked(q.me.id, n.fromUserId))) mine.add(n);
        mine.sort((x, y) -> Long.compare(y.id, x.id));
        List<Store.Notification> pg = page(mine, n -> n.id, q.lng("notifyId", "cursor"), NOTIFY_PAGE);
        JSONArray a = new JSONArray();
        for (Store.Notification n : pg) a.put(item(n, q.me.id));
        if (q.lng("notifyId") == 0) for (Store.Notification n : mine) n.seen = true;
        long next = pg.size() == NOTIFY_PAGE ? pg.get(pg.size() - 1).id : 0;
        return ok().put("notifyId", next).put("notifications", a).put("items", a).put("notificationsCount", store.unreadNotifications(q.me.id));
    }
}
