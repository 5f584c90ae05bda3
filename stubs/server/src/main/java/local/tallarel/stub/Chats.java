// Stand-in backend for tests and local runs: direct chats, group chats, channels, messages and realtime pushes.
package local.tallarel.stub;

import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;

/** dialogs.get, chat.*, msg.*, conversations.*, links.preview. */
public final class Chats extends Area {
    private static final int MSG_PAGE = 30;

    public Chats(Store store, Realtime realtime) { super(store, realtime); }

    @Override public void register(Router r) {
        r.auth("dialogs.get", this::dialogs);
        r.auth("chat.get", this::chat);
        r.auth("msg.new", this::send);
        r.auth("msg.edit", this::edit);
        r.auth("msg.remove", this::removeMessage);
        r.auth("msg.save", this::save);
        r.auth("msg.ack", this::read);
        r.auth("msg.uploadImg", this::uploadImg);
        r.auth("chat.read", this::read);
        r.auth("chat.update", this::read);
        r.auth("chat.typing", this::typing);
        r.auth("chat.notify", this::notifyStatus);
        r.auth("chat.mute", this::mute);
        r.auth("chat.mutes", this::mutes);
        r.auth("chat.remove", this::removeChat);
        r.auth("conversations.create", this::create);
        r.auth("conversations.get", this::info);
        r.auth("conversations.update", this::update);
        r.auth("conversations.join", this::join);
        r.auth("conversations.members", this::members);
        r.auth("conversations.setMember", this::setMember);
        r.auth("conversations.uploadPhoto", this::uploadPhoto);
        r.auth("conversations.regenerateInvite", this::regenerateInvite);
        r.auth("conversations.leave", q -> leave(q, false));
        r.auth("conversations.delete", q -> leave(q, true));
        r.auth("links.preview", this::preview);
    }

    // ---- helpers ----

    private Store.Chat direct(long a, long b, boolean create) {
        for (Store.Chat c : store.chats.values())
            if (c.type == 0 && c.members.containsKey(a) && c.members.containsKey(b) && c.members.size() == (a == b ? 1 : 2)) return c;
        if (!create) return null;
        Store.Chat c = new Store.Chat();
        c.id = store.id(); c.type = 0; c.ownerId = a; c.createAt = now();
        for (long id : new long[]{a, b}) { Store.Member m = new Store.Member(); m.joinedAt = now(); m.role = "member"; c.members.putIfAbsent(id, m); }
        store.chats.put(c.id, c);
        return c;
    }

    /** The chat named by chatId, or the direct chat with profileId/userId/toUserId (created when asked). */
    private Store.Chat chatOf(Req q, boolean create) {
        Store.Chat c = store.chats.get(q.lng("chatId", "groupId", "id"));
        if (c != null) return c.members.containsKey(q.me.id) || c.type != 0 ? c : null;
        long peer = q.lng("profileId", "userId", "toUserId", "withUserId", "peerId");
        if (peer == q.me.id && q.has("chatToUserId")) peer = q.lng("chatFromUserId");
        if (peer == 0 && q.lng("chatToUserId") != 0) peer = q.lng("chatToUserId") == q.me.id ? q.lng("chatFromUserId") : q.lng("chatToUserId");
        if (peer == 0 || store.account(peer) == null) return null;
        return direct(q.me.id, peer, create);
    }

    private long peerOf(Store.Chat c, long me) {
        for (long id : c.members.keySet()) if (id != me) return id;
        return me;
    }

    private boolean active(Store.Chat c, long me) {
        Store.Member m = c.members.get(me);
        return m != null && m.banned == 0;
    }

    private boolean canPost(Store.Chat c, long me) {
        Store.Member m = c.members.get(me);
        if (m == null || m.banned == 1) return false;
        if (c.type == 0) {
            long peer = peerOf(c, me);
            Store.Account pa = store.account(peer);
            return peer == me || (pa != null && pa.state == 0 && !store.blockedEither(me, peer)
                    && (pa.allowMessages == 1 || store.follows(peer, me)));
        }
        boolean admin = m.role.equals("owner") || m.role.equals("admin");
        return admin || (c.type == 1 && !"admins".equals(c.whoCanPost));
    }

    private List<Store.Message> messagesOf(Store.Chat c) {
        List<Store.Message> out = new ArrayList<>();
        for (Store.Message m : store.messages.values()) if (m.chatId == c.id && m.removedAt == 0) out.add(m);
        return out;
    }

    private Store.Message last(Store.Chat c) {
        Store.Message last = null;
        for (Store.Message m : store.messages.values()) if (m.chatId == c.id && m.removedAt == 0) last = m;
        return last;
    }

    JSONObject message(Store.Message m) {
        Store.Account a = store.account(m.fromUserId);
        JSONObject o = new JSONObject().put("id", m.id).put("msgId", m.id).put("chatId", m.chatId).put("fromUserId", m.fromUserId)
                .put("messageType", m.type).put("message_type", m.type).put("message", m.text).put("msg", m.text).put("text", m.text)
                .put("imgUrl", m.imgUrl).put("messageImg", m.imgUrl).put("stickerImgUrl", m.stickerImgUrl).put("stickerId", m.stickerId)
                .put("createAt", m.createAt).put("create_at", m.createAt).put("timeAgo", timeAgo(m.createAt)).put("date", timeAgo(m.createAt))
                .put("fromUserFullname", a == null ? "" : a.fullname).put("fromUserUsername", a == null ? "" : a.username)
                .put("fromUserPhotoUrl", a == null ? "" : a.photoUrl).put("viewCount", m.viewers.size()).put("views", m.viewers.size())
                .put("edited", m.editedAt > 0 ? 1 : 0).put("editedAt", m.editedAt).put("seenAt", m.seenAt).put("seen_at", m.seenAt)
                .put("replyToId", m.replyToId);
        if (m.replyToId > 0) {
            Store.Message r = store.messages.get(m.replyToId);
            boolean gone = r == null || r.removedAt > 0;
            Store.Account ra = gone ? null : store.account(r.fromUserId);
            o.put("replyText", gone ? "" : r.text).put("replyImgUrl", gone ? "" : r.imgUrl.isEmpty() ? r.stickerImgUrl : r.imgUrl)
                    .put("replyType", gone ? 0 : r.type).put("replyFromName", ra == null ? "" : ra.fullname).put("replyDeleted", gone ? 1 : 0);
        }
        return o;
    }

    private String preview(Store.Message m) {
        if (m == null) return "";
        return !m.text.isEmpty() ? m.text : m.type == 2 ? "Sticker" : m.type == 1 ? "Photo" : "";
    }

    private JSONObject header(Store.Chat c, long me) {
        Store.Member mine = c.members.get(me);
        JSONObject o = new JSONObject().put("id", c.id).put("chatId", c.id).put("chatType", c.type)
                .put("type", c.type == 1 ? "group" : c.type == 2 ? "channel" : "direct")
                .put("role", mine == null ? "" : mine.role).put("inviteCode", c.inviteCode).put("bio", c.bio)
                .put("whoCanPost", c.whoCanPost).put("memberCount", (int) c.members.values().stream().filter(m -> m.banned == 0).count())
                .put("muted", mine == null ? 0 : mine.muted).put("canPost", canPost(c, me) ? 1 : 0)
                .put("lastReadMsgId", mine == null ? 0 : mine.lastReadMsgId);
        if (c.type == 0) {
            long peer = peerOf(c, me);
            Store.Account p = store.account(peer);
            JSONObject u = user(p, me);
            o.put("title", p == null ? "" : p.fullname).put("photoUrl", p == null ? "" : p.photoUrl).put("fullname", p == null ? "" : p.fullname)
                    .put("username", p == null ? "" : p.username).put("withUser", u).put("user", u).put("withUserId", peer)
                    .put("withUserFullname", p == null ? "" : p.fullname).put("withUserUsername", p == null ? "" : p.username)
                    .put("withUserPhotoUrl", p == null ? "" : p.photoUrl).put("withUserState", p == null ? 1 : p.state)
                    .put("withUserVerify", p == null ? 0 : p.verify).put("withUserPro", 0)
                    .put("peerVerify", p == null ? 0 : p.verify).put("peerPro", 0).put("peerOnline", p != null && now() - p.lastSeen < 300 ? 1 : 0)
                    .put("peerLastSeen", p == null ? 0 : p.lastSeen).put("blocked", store.blockedEither(me, peer))
                    .put("chatFromUserId", c.ownerId).put("chatToUserId", c.ownerId == me ? peer : me)
                    .put("fromUserId", me).put("toUserId", peer);
        } else {
            o.put("title", c.title).put("fullname", c.title).put("photoUrl", c.photoUrl).put("blocked", false)
                    .put("chatFromUserId", c.ownerId).put("chatToUserId", 0);
        }
        return o;
    }

    private JSONObject row(Store.Chat c, long me) {
        JSONObject o = header(c, me);
        Store.Message last = last(c);
        Store.Member mine = c.members.get(me);
        int unread = 0;
        for (Store.Message m : messagesOf(c)) if (m.fromUserId != me && mine != null && m.id > mine.lastReadMsgId) unread++;
        Store.Account sender = last == null ? null : store.account(last.fromUserId);
        long t = last == null ? c.createAt : last.createAt;
        return o.put("preview", preview(last)).put("lastMessage", preview(last)).put("message", preview(last))
                .put("lastMessageType", last == null ? 0 : last.type).put("lastSenderName", sender == null ? "" : sender.fullname)
                .put("lastFromMe", last != null && last.fromUserId == me).put("lastMessageId", last == null ? 0 : last.id)
                .put("lastMessageCreateAt", t).put("messageCreateAt", t).put("createAt", t)
                .put("lastMessageAgo", timeAgo(t)).put("timeAgo", timeAgo(t)).put("date", timeAgo(t))
                .put("unreadCount", unread).put("newMessagesCount", unread);
    }

    /** Sends an event to every other member of the chat. */
    private void pushOthers(Store.Chat c, long from, JSONObject event) {
        for (Map.Entry<Long, Store.Member> e : c.members.entrySet())
            if (e.getKey() != from && e.getValue().banned == 0 && !store.blocked(e.getKey(), from)) realtime.push(e.getKey(), event);
    }

    // ---- lists ----

    /** Chats with the newest activity first; legacy cursor messageCreateAt is that time of the last row. */
    private JSONObject dialogs(Req q) {
        List<Store.Chat> list = new ArrayList<>();
        for (Store.Chat c : store.chats.values()) {
            Store.Member m = c.members.get(q.me.id);
            if (m == null || m.banned == 1 || (m.hidden == 1 && (last(c) == null || last(c).createAt <= m.joinedAt))) continue;
            if (c.type == 0 && last(c) == null) continue;
            list.add(c);
        }
        Map<Long, Long> time = new HashMap<>();
        for (Store.Chat c : list) { Store.Message l = last(c); time.put(c.id, l == null ? c.createAt : l.createAt * 1_000_000 + l.id % 1_000_000); }
        list.sort((x, y) -> Long.compare(time.get(y.id), time.get(x.id)));
        long cursor = q.lng("messageCreateAt", "cursor");
        JSONArray rows = new JSONArray();
        long next = 0;
        for (Store.Chat c : list) {
            JSONObject row = row(c, q.me.id);
            if (cursor > 0 && row.getLong("lastMessageCreateAt") >= cursor) continue;
            rows.put(row);
            if (rows.length() == PAGE) { next = row.getLong("lastMessageCreateAt"); break; }
        }
        return ok().put("messageCreateAt", next).put("chats", rows).put("items", rows).put("dialogs", rows)
                .put("messagesCount", store.unreadMessages(q.me.id));
    }

    /** One chat: header fields plus a page of messages (oldest first) before beforeId/msgId or after afterId/fromId. */
    private JSONObject chat(Req q) {
        Store.Chat c = chatOf(q, false);
        long peer = q.lng("profileId", "userId", "toUserId", "withUserId");
        if (c == null && peer != 0 && store.account(peer) != null) { // no messages yet: a header without a chat
            Store.Account p = store.account(peer);
            return ok().put("chatId", 0).put("id", 0).put("chatType", 0).put("title", p.fullname).put("photoUrl", p.photoUrl)
                    .put("withUser", user(p, q.me.id)).put("peerVerify", p.verify).put("peerPro", 0)
                    .put("peerOnline", now() - p.lastSeen < 300 ? 1 : 0).put("peerLastSeen", p.lastSeen)
                    .put("canPost", p.state == 0 && !store.blockedEither(q.me.id, peer) && (p.allowMessages == 1 || store.follows(peer, q.me.id)) ? 1 : 0)
                    .put("chatFromUserId", q.me.id).put("chatToUserId", peer).put("msgId", 0).put("hasMore", 0)
                    .put("messages", new JSONArray()).put("items", new JSONArray());
        }
        if (c == null) return err(404, "Chat not found");
        if (!active(c, q.me.id) && c.type == 0) return err(403, "You are not in this chat");
        if (c.type == 1 && !c.members.containsKey(q.me.id)) return err(403, "Join the group to read it");
        List<Store.Message> all = messagesOf(c);
        long before = q.lng("beforeId", "msgId");
        long after = q.lng("afterId", "fromId");
        long toId = q.lng("toId");
        List<Store.Message> sel = new ArrayList<>();
        for (Store.Message m : all) {
            if (before > 0 && m.id >= before) continue;
            if (after > 0 && m.id <= after) continue;
            if (toId > 0 && m.id > toId) continue;
            sel.add(m);
        }
        int page = Math.max(0, q.integer("page") - 1);
        boolean hasMore;
        List<Store.Message> pg;
        if (after > 0) { pg = sel.subList(0, Math.min(MSG_PAGE, sel.size())); hasMore = sel.size() > MSG_PAGE; }
        else {
            int end = Math.max(0, sel.size() - page * MSG_PAGE), start = Math.max(0, end - MSG_PAGE);
            pg = sel.subList(start, end);
            hasMore = start > 0;
        }
        JSONArray msgs = new JSONArray();
        for (Store.Message m : pg) { if (m.fromUserId != q.me.id) m.viewers.add(q.me.id); msgs.put(message(m)); }
        Store.Message last = last(c);
        JSONObject o = ok();
        JSONObject h = header(c, q.me.id);
        for (String k : h.keySet()) o.put(k, h.get(k));
        return o.put("msgId", last == null ? 0 : last.id).put("hasMore", hasMore ? 1 : 0).put("messages", msgs).put("items", msgs);
    }

    // ---- messages ----

    private JSONObject send(Req q) {
        Store.Chat c = chatOf(q, true);
        if (c == null) return err(404, "Chat not found");
        if (!canPost(c, q.me.id)) return err(403, c.type == 0 ? "This user does not accept messages from you" : "You cannot post in this chat");
        Store.Message m = new Store.Message();
        m.text = q.str("messageText", "message", "text").trim();
        m.imgUrl = q.str("messageImg", "imgUrl", "gifUrl", "fileUrl");
        m.stickerImgUrl = q.str("stickerImgUrl");
        m.stickerId = q.lng("stickerId");
        if (m.text.isEmpty() && m.imgUrl.isEmpty() && m.stickerImgUrl.isEmpty()) return err(26, "The message is empty");
        if (m.text.length() > 4096) return err(17, "The message is too long");
        m.type = q.has("messageType") ? q.integer("messageType") : !m.stickerImgUrl.isEmpty() ? 2 : !m.imgUrl.isEmpty() ? 1 : 0;
        m.id = store.id(); m.chatId = c.id; m.fromUserId = q.me.id; m.createAt = now();
        Store.Message reply = store.messages.get(q.lng("replyToId", "replyTo"));
        if (reply != null && reply.chatId == c.id) m.replyToId = reply.id;
        store.messages.put(m.id, m);
        for (Store.Member mem : c.members.values()) mem.hidden = 0;
        c.members.get(q.me.id).lastReadMsgId = m.id;
        JSONObject msg = message(m);
        JSONObject event = new JSONObject(msg.toString()).put("event", "message.new").put("chatType", c.type)
                .put("chatTitle", c.type == 0 ? q.me.fullname : c.title);
        pushOthers(c, q.me.id, event);
        long peer = c.type == 0 ? peerOf(c, q.me.id) : 0;
        return ok().put("chatId", c.id).put("msgId", m.id).put("message", msg).put("item", msg)
                .put("chatFromUserId", c.type == 0 ? c.ownerId : q.me.id).put("chatToUserId", c.type == 0 ? (c.ownerId == q.me.id ? peer : q.me.id) : 0);
    }

    private Store.Message ownMessage(Req q) {
        Store.Message m = store.messages.get(q.lng("msgId", "messageId", "id"));
        return m == null || m.removedAt > 0 ? null : m;
    }

    private JSONObject edit(Req q) {
        Store.Message m = ownMessage(q);
        if (m == null || m.fromUserId != q.me.id) return err(403, "You cannot edit this message");
        String text = q.str("message", "text", "messageText").trim();
        if (text.isEmpty() && m.imgUrl.isEmpty() && m.stickerImgUrl.isEmpty()) return err(26, "The message is empty");
        m.text = text;
        m.editedAt = now();
        pushOthers(store.chats.get(m.chatId), q.me.id, new JSONObject().put("event", "message.edited").put("chatId", m.chatId)
                .put("msgId", m.id).put("message", m.text).put("text", m.text).put("editedAt", m.editedAt));
        return ok().put("message", message(m)).put("msgId", m.id);
    }

    private JSONObject removeMessage(Req q) {
        Store.Message m = ownMessage(q);
        if (m == null) return err(404, "Message not found");
        Store.Chat c = store.chats.get(m.chatId);
        Store.Member mine = c.members.get(q.me.id);
        boolean admin = mine != null && c.type != 0 && (mine.role.equals("owner") || mine.role.equals("admin"));
        if (m.fromUserId != q.me.id && !admin) return err(403, "You cannot remove this message");
        m.removedAt = now();
        pushOthers(c, q.me.id, new JSONObject().put("event", "message.removed").put("chatId", c.id).put("msgId", m.id));
        return ok().put("msgId", m.id);
    }

    /** Copies a message into the caller's saved-messages chat (a direct chat with themselves). */
    private JSONObject save(Req q) {
        Store.Message m = ownMessage(q);
        if (m == null || !store.chats.get(m.chatId).members.containsKey(q.me.id)) return err(404, "Message not found");
        Store.Chat saved = direct(q.me.id, q.me.id, true);
        Store.Message copy = new Store.Message();
        copy.id = store.id(); copy.chatId = saved.id; copy.fromUserId = q.me.id; copy.createAt = now();
        copy.text = m.text; copy.imgUrl = m.imgUrl; copy.stickerImgUrl = m.stickerImgUrl; copy.type = m.type;
        store.messages.put(copy.id, copy);
        saved.members.get(q.me.id).lastReadMsgId = copy.id;
        return ok().put("chatId", saved.id).put("msgId", copy.id).put("message", message(copy));
    }

    /** Marks everything up to msgId (default: the latest) as read and tells the other members. */
    private JSONObject read(Req q) {
        Store.Chat c = chatOf(q, false);
        if (c == null || !c.members.containsKey(q.me.id)) return err(404, "Chat not found");
        Store.Member mine = c.members.get(q.me.id);
        Store.Message last = last(c);
        long upTo = q.lng("msgId") > 0 ? q.lng("msgId") : last == null ? 0 : last.id;
        boolean changed = false;
        for (Store.Message m : messagesOf(c))
            if (m.id <= upTo && m.fromUserId != q.me.id) { m.viewers.add(q.me.id); if (m.seenAt == 0) { m.seenAt = now(); changed = true; } }
        mine.lastReadMsgId = Math.max(mine.lastReadMsgId, upTo);
        if (changed) pushOthers(c, q.me.id, new JSONObject().put("event", "message.seen").put("chatId", c.id).put("userId", q.me.id).put("msgId", upTo));
        return ok().put("chatId", c.id).put("messagesCount", store.unreadMessages(q.me.id));
    }

    private JSONObject typing(Req q) {
        Store.Chat c = chatOf(q, false);
        if (c == null || !active(c, q.me.id)) return err(404, "Chat not found");
        if (canPost(c, q.me.id))
            pushOthers(c, q.me.id, new JSONObject().put("event", "typing").put("chatId", c.id).put("userId", q.me.id).put("name", q.me.fullname));
        return ok();
    }

    /** A chat screen's status (notifyId) after a message arrived: accepted for a chat the caller is in. */
    private JSONObject notifyStatus(Req q) {
        Store.Chat c = chatOf(q, false);
        return c == null || !active(c, q.me.id) ? err(404, "Chat not found") : ok().put("chatId", c.id);
    }

    private JSONObject mute(Req q) {
        Store.Chat c = chatOf(q, false);
        if (c == null || !c.members.containsKey(q.me.id)) return err(404, "Chat not found");
        c.members.get(q.me.id).muted = q.bool(true, "mute", "muted") ? 1 : 0;
        return ok().put("chatId", c.id).put("muted", c.members.get(q.me.id).muted);
    }

    private JSONObject mutes(Req q) {
        JSONArray a = new JSONArray();
        for (Store.Chat c : store.chats.values()) { Store.Member m = c.members.get(q.me.id); if (m != null && m.muted == 1) a.put(new JSONObject().put("chatId", c.id)); }
        return ok().put("items", a);
    }

    /** Hides a direct chat for the caller until a new message arrives. */
    private JSONObject removeChat(Req q) {
        Store.Chat c = chatOf(q, false);
        if (c == null || !c.members.containsKey(q.me.id)) return err(404, "Chat not found");
        if (c.type != 0) return leave(q, false);
        Store.Member m = c.members.get(q.me.id);
        m.hidden = 1;
        m.joinedAt = now();
        Store.Message last = last(c);
        if (last != null) m.lastReadMsgId = last.id;
        return ok();
    }

    // ---- groups and channels ----

    private String newInvite() {
        String code;
        do { code = store.token().substring(0, 10); } while (byInvite(code) != null);
        return code;
    }

    private Store.Chat byInvite(String code) {
        for (Store.Chat c : store.chats.values()) if (c.type != 0 && c.inviteCode.equals(code)) return c;
        return null;
    }

    private JSONObject chatReply(Store.Chat c, long me) {
        JSONObject h = header(c, me);
        JSONObject o = ok();
        for (String k : h.keySet()) o.put(k, h.get(k));
        return o.put("chat", h);
    }

    private JSONObject create(Req q) {
        String type = q.str("type", "chatType");
        String title = q.str("title", "name").trim();
        if (title.isEmpty()) return err(27, "A title is needed");
        Store.Chat c = new Store.Chat();
        c.id = store.id(); c.ownerId = q.me.id; c.createAt = now();
        c.type = type.equals("channel") || type.equals("2") ? 2 : 1;
        c.title = title; c.bio = q.str("bio", "description"); c.photoUrl = q.str("photoUrl");
        c.whoCanPost = c.type == 2 ? "admins" : "members";
        c.inviteCode = newInvite();
        Store.Member m = new Store.Member(); m.role = "owner"; m.joinedAt = now();
        c.members.put(q.me.id, m);
        store.chats.put(c.id, c);
        return chatReply(c, q.me.id);
    }

    private JSONObject info(Req q) {
        Store.Chat c = store.chats.get(q.lng("chatId", "id"));
        if (c == null || (c.type == 0 && !c.members.containsKey(q.me.id))) return err(404, "Chat not found");
        return chatReply(c, q.me.id);
    }

    private boolean isAdmin(Store.Chat c, long me) {
        Store.Member m = c.members.get(me);
        return m != null && m.banned == 0 && (m.role.equals("owner") || m.role.equals("admin"));
    }

    private JSONObject update(Req q) {
        Store.Chat c = store.chats.get(q.lng("chatId", "id"));
        if (c == null || c.type == 0 || !isAdmin(c, q.me.id)) return err(403, "Only admins can change this chat");
        if (q.params.containsKey("title") && !q.str("title").isBlank()) c.title = q.str("title").trim();
        if (q.params.containsKey("bio")) c.bio = q.str("bio");
        if (q.params.containsKey("photoUrl")) c.photoUrl = q.str("photoUrl");
        if (q.has("whoCanPost")) c.whoCanPost = q.str("whoCanPost").equals("admins") ? "admins" : "members";
        pushOthers(c, q.me.id, new JSONObject().put("event", "message.sync").put("chatId", c.id));
        return chatReply(c, q.me.id);
    }

    private static String inviteFrom(String link) {
        String s = link.trim();
        int j = s.indexOf("/join/");
        if (j >= 0) s = s.substring(j + 6);
        else if (s.startsWith("exampleapp://join/")) s = s.substring(18);
        s = s.replaceAll("[?#].*$", "");
        if (s.contains("/")) s = s.substring(0, s.indexOf('/'));
        return s;
    }

    private JSONObject join(Req q) {
        String code = inviteFrom(q.str("link", "inviteCode", "code", "url"));
        Store.Chat c = byInvite(code);
        if (c == null) return err(404, "This invite link is not valid");
        Store.Member m = c.members.get(q.me.id);
        if (m != null && m.banned == 1) return err(403, "You were removed from this chat");
        if (m == null) {
            m = new Store.Member(); m.joinedAt = now();
            Store.Message last = last(c);
            m.lastReadMsgId = last == null ? 0 : last.id;
            c.members.put(q.me.id, m);
        }
        return chatReply(c, q.me.id).put("joined", true);
    }

    private JSONObject members(Req q) {
        Store.Chat c = store.chats.get(q.lng("chatId", "id"));
        if (c == null || !c.members.containsKey(q.me.id)) return err(404, "Chat not found");
        String filter = q.str("q", "query").toLowerCase(Locale.ROOT);
        JSONArray a = new JSONArray();
        for (Map.Entry<Long, Store.Member> e : c.members.entrySet()) {
            Store.Account u = store.account(e.getKey());
            if (u == null) continue;
            if (!filter.isEmpty() && !u.username.toLowerCase(Locale.ROOT).contains(filter) && !u.fullname.toLowerCase(Locale.ROOT).contains(filter)) continue;
            a.put(new JSONObject().put("userId", u.id).put("id", u.id).put("username", u.username).put("fullname", u.fullname)
                    .put("photoUrl", u.photoUrl).put("role", e.getValue().role).put("adminFlags", e.getValue().adminFlags)
                    .put("banned", e.getValue().banned).put("verify", u.verify));
        }
        return ok().put("items", a).put("members", a).put("memberCount", a.length());
    }

    /** role: owner/admin/member, or "remove"/"ban" (banned=1) to take someone out. */
    private JSONObject setMember(Req q) {
        Store.Chat c = store.chats.get(q.lng("chatId", "id"));
        if (c == null || !isAdmin(c, q.me.id)) return err(403, "Only admins can change members");
        long uid = q.lng("userId", "profileId");
        Store.Member m = c.members.get(uid);
        if (store.account(uid) == null) return err(404, "User not found");
        if (uid == c.ownerId && uid != q.me.id) return err(403, "The owner cannot be changed");
        String role = q.str("role");
        if (role.equals("remove")) { c.members.remove(uid); }
        else {
            if (m == null) { m = new Store.Member(); m.joinedAt = now(); c.members.put(uid, m); }
            if (role.equals("admin") || role.equals("member")) m.role = role;
            if (q.has("flags") || q.has("adminFlags")) m.adminFlags = q.integer("flags", "adminFlags");
            if (role.equals("ban") || q.has("banned")) m.banned = role.equals("ban") || q.bool(false, "banned") ? 1 : 0;
        }
        realtime.push(uid, new JSONObject().put("event", "message.sync").put("chatId", c.id));
        return ok();
    }

    private JSONObject uploadPhoto(Req q) throws Exception {
        Store.Chat c = store.chats.get(q.lng("chatId", "id"));
        if (c == null || !isAdmin(c, q.me.id)) return err(403, "Only admins can change this chat");
        Req.Upload u = q.files.get("uploaded_file");
        if (u == null || u.data.length == 0) return err(13, "No file was uploaded");
        c.photoUrl = saveUpload(q, u, "jpg");
        return ok().put("photoUrl", c.photoUrl).put("url", c.photoUrl).put("imgUrl", c.photoUrl);
    }

    private JSONObject regenerateInvite(Req q) {
        Store.Chat c = store.chats.get(q.lng("chatId", "id"));
        if (c == null || c.type == 0 || !isAdmin(c, q.me.id)) return err(403, "Only admins can change this chat");
        c.inviteCode = newInvite();
        return ok().put("inviteCode", c.inviteCode);
    }

    /** Leave a group/channel; the owner deleting it removes it for everyone. */
    private JSONObject leave(Req q, boolean delete) {
        Store.Chat c = store.chats.get(q.lng("chatId", "id"));
        if (c == null || !c.members.containsKey(q.me.id)) return err(404, "Chat not found");
        if (c.type == 0) return removeChat(q);
        if (delete && c.ownerId == q.me.id) {
            pushOthers(c, q.me.id, new JSONObject().put("event", "message.sync").put("chatId", c.id));
            store.chats.remove(c.id);
            store.messages.values().removeIf(m -> m.chatId == c.id);
            return ok();
        }
        c.members.remove(q.me.id);
        if (c.ownerId == q.me.id) { // hand the chat to the oldest remaining member
            Optional<Long> heir = c.members.keySet().stream().findFirst();
            if (heir.isPresent()) { c.ownerId = heir.get(); c.members.get(heir.get()).role = "owner"; }
            else store.chats.remove(c.id);
        }
        return ok();
    }

    private JSONObject uploadImg(Req q) throws Exception {
        Req.Upload u = q.files.get("uploaded_file");
        if (u == null || u.data.length == 0) return err(13, "No file was uploaded");
        String ct = u.contentType;
        // chat media: images and GIFs, voice notes and music, videos and round videos, files
        if (!ct.isEmpty() && !ct.startsWith("image/") && !ct.startsWith("audio/") && !ct.startsWith("video/") && !ct.startsWith("application/"))
            return err(28, "Invalid file type");
        String ext = ct.startsWith("image/gif") ? "gif" : ct.startsWith("audio/") ? "m4a" : ct.startsWith("video/") ? "mp4"
                : ct.startsWith("application/") && !ct.equals("application/octet-stream") ? "bin" : "jpg";
        return ok().put("imgUrl", saveUpload(q, u, ext));
    }

    /** Link object for app links: invites, profiles, posts and sticker packs. */
    private JSONObject preview(Req q) {
        String url = q.str("url", "link").trim();
        JSONObject o = ok().put("type", "link").put("url", url).put("title", "").put("description", "").put("image", "");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(?:https?|exampleapp)://[^/]*/?(.*)$").matcher(url);
        String path = m.matches() ? m.group(1).replaceAll("[?#].*$", "") : url;
        if (url.startsWith("exampleapp://join/")) path = "join/" + url.substring(18);
        String[] parts = path.split("/");
        if (parts.length >= 2 && parts[0].equals("join")) {
            Store.Chat c = byInvite(parts[1]);
            if (c == null) {
                Store.Account a = store.byUsername(parts[1]);
                if (a != null && parts.length >= 3) return postLink(o, parts[2], q);
                return err(404, "This invite link is not valid");
            }
            Store.Member mine = c.members.get(q.me.id);
            o.put("type", c.type == 2 ? "channel" : "group").put("title", c.title).put("chatTitle", c.title).put("description", c.bio)
                    .put("bio", c.bio).put("image", c.photoUrl).put("inviteCode", c.inviteCode).put("chatType", c.type).put("chatId", c.id)
                    .put("memberCount", c.members.size()).put("role", mine == null ? "" : mine.role).put("joined", mine != null && mine.banned == 0);
            if (parts.length >= 3) o.put("postId", parts[2]);
            return o;
        }
        if (parts.length >= 2 && parts[0].equals("sticker")) {
            Store.StickerPack p = store.stickerPacks.get(parseLong(parts[1]));
            if (p == null) return err(404, "Sticker pack not found");
            return o.put("type", "sticker").put("title", p.title).put("image", p.stickers.isEmpty() ? "" : p.stickers.get(0)).put("packId", p.id);
        }
        if (parts.length >= 2 && (parts[0].equals("post") || parts[0].equals("item"))) return postLink(o, parts[1], q);
        Store.Account a = parts.length >= 1 ? store.byUsername(parts[0]) : null;
        if (a != null && a.state == 0) {
            return o.put("type", "profile").put("title", a.fullname).put("description", a.bio).put("bio", a.bio).put("image", a.photoUrl)
                    .put("userId", a.id).put("username", a.username).put("memberCount", store.followersOf(a.id).size());
        }
        return o;
    }

    private static long parseLong(String s) { try { return Long.parseLong(s); } catch (NumberFormatException e) { return -1; } }

    private JSONObject postLink(JSONObject o, String id, Req q) {
        Store.Post p = store.posts.get(parseLong(id));
        if (!store.visible(p) || store.blockedEither(q.me.id, p.fromUserId)) return err(404, "This post is not available");
        Store.Account a = store.account(p.fromUserId);
        return o.put("type", "post").put("title", a.fullname).put("description", p.text).put("image", p.imgUrl)
                .put("postId", p.id).put("userId", a.id).put("username", a.username);
    }
}
