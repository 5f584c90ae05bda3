// Stand-in backend for tests and local runs: in-memory data store (not the real server).
package local.tallarel.stub;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.*;
import org.json.JSONObject;

/** All data lives here; handlers run one at a time under this object's lock. */
public final class Store {
    public static long now() { return System.currentTimeMillis() / 1000L; }

    public static final class Account {
        public long id, createAt, referrerId, lastSeen, pauseUntil;
        public String username = "", fullname = "", password = "", email = "", phone = "", bio = "", location = "",
                fbPage = "", instagramPage = "", website = "", photoUrl = "", bigPhotoUrl = "", coverUrl = "";
        public int state, verify, sex, year, month, day, mood, pushOff, balance = 100;
        public int allowComments = 1, allowMessages = 1, allowGalleryComments = 1, allowShowMyGallery = 1,
                allowShowMyGifts = 1, allowShowMyFriends = 1, allowShowMyInfo = 1, allowVideoCalls = 1;
        public double lat, lng;
        public String fcmRegId = "";
    }

    public static final class Session {
        public long id, accountId, createdAt, lastActiveAt;
        public String token, device = "", platform = "android";
    }

    public static final class Post {
        public long id, fromUserId, createAt, parentId, replyToId, rePostId, groupId, deletedAt, editedAt;
        public String text = "", imgUrl = "", videoUrl = "", videoImgUrl = "", area = "", country = "", city = "";
        public double lat, lng;
        public int feeling, pinned, postMode;
        public List<String> images = new ArrayList<>();
        public String pollQuestion = "";
        public List<String> pollOptions = new ArrayList<>();
        public Map<Long, Integer> votes = new LinkedHashMap<>();
        public Map<Long, Long> likes = new LinkedHashMap<>();      // userId -> time
        public Map<Long, Integer> reactions = new LinkedHashMap<>(); // userId -> type 0..5
        public List<long[]> views = new ArrayList<>();             // {viewerId, time}
    }

    public static final class GalleryItem {
        public long id, fromUserId, createAt;
        public String comment = "", imgUrl = "", originImgUrl = "", previewImgUrl = "", videoUrl = "", previewVideoImgUrl = "",
                area = "", country = "", city = "";
        public double lat, lng;
        public Map<Long, Long> likes = new LinkedHashMap<>();
    }

    public static final class Comment {
        public long id, itemId, fromUserId, replyToUserId, createAt;
        public int itemType;
        public String text = "";
    }

    public static final class Member {
        public String role = "member";
        public int adminFlags, banned, muted, hidden;
        public long joinedAt, lastReadMsgId;
    }

    public static final class Chat {
        public long id, ownerId, createAt;
        public int type; // 0 direct, 1 group, 2 channel
        public String title = "", bio = "", photoUrl = "", inviteCode = "", whoCanPost = "members";
        public Map<Long, Member> members = new LinkedHashMap<>();
    }

    public static final class Message {
        public long id, chatId, fromUserId, createAt, replyToId, editedAt, removedAt, seenAt, stickerId;
        public int type; // 0 text, 1 image, 2 sticker
        public String text = "", imgUrl = "", stickerImgUrl = "";
        public Set<Long> viewers = new HashSet<>();
    }

    public static final class Notification {
        public long id, toUserId, fromUserId, postId, createAt;
        public int type;
        public boolean seen;
        public String message = "";
    }

    public static final class Group {
        public long id, ownerId, createAt;
        public String name = "", fullname = "", location = "", site = "", desc = "";
        public int category, allowPosts = 1, allowComments = 1, year, month, day;
        public Set<Long> members = new LinkedHashSet<>();
    }

    public static final class Gift {
        public long id;
        public int cost;
        public String imgUrl;
        Gift(long id, int cost, String imgUrl) { this.id = id; this.cost = cost; this.imgUrl = imgUrl; }
    }

    public static final class SentGift {
        public long id, giftId, fromUserId, toUserId, createAt;
        public int anonymous;
        public String message = "";
    }

    public static final class StickerPack {
        public long id, ownerId, createAt;
        public String title = "";
        public List<String> stickers = new ArrayList<>();
        public Set<Long> users = new LinkedHashSet<>();
    }

    public static final class Report {
        public long id, fromUserId, itemId, createAt;
        public int itemType, abuseId;
        public String text = "";
    }

    public static final class Otp {
        public String code;
        public long expires;
    }

    public final Map<Long, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    public final Map<Long, Post> posts = new LinkedHashMap<>();
    public final Map<Long, GalleryItem> gallery = new LinkedHashMap<>();
    public final Map<Long, Comment> comments = new LinkedHashMap<>();
    public final Map<Long, Chat> chats = new LinkedHashMap<>();
    public final Map<Long, Message> messages = new LinkedHashMap<>();
    public final Map<Long, Notification> notifications = new LinkedHashMap<>();
    public final Map<Long, Group> groups = new LinkedHashMap<>();
    public final Map<Long, Gift> gifts = new LinkedHashMap<>();
    public final List<SentGift> sentGifts = new ArrayList<>();
    public final Map<Long, StickerPack> stickerPacks = new LinkedHashMap<>();
    public final List<Report> reports = new ArrayList<>();
    /** Booked ads (ads.get): adId, title, body, linkUrl, everyN. */
    public final List<JSONObject> ads = new ArrayList<>();
    /** follower -> (followee -> since). */
    public final Map<Long, Map<Long, Long>> follows = new HashMap<>();
    /** blocker -> (blocked -> since). */
    public final Map<Long, Map<Long, Long>> blocks = new HashMap<>();
    /** user -> (postId -> since). */
    public final Map<Long, Map<Long, Long>> favorites = new HashMap<>();
    public final Map<String, Otp> otps = new HashMap<>();           // phone -> code
    public final Map<String, String> proofs = new HashMap<>();      // proof -> phone
    public final Map<Long, Otp> passwordCodes = new HashMap<>();    // accountId -> code
    public final Set<String> hiddenPasswordResets = new HashSet<>();
    public final Path uploadDir;
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1;

    public Store() {
        try {
            uploadDir = Files.createTempDirectory("stub-server-uploads");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // A small gift catalogue so gifts.select and gifts.send have something to work with.
        int[] costs = {1, 3, 5, 10, 20, 50};
        for (int c : costs) { long id = id(); gifts.put(id, new Gift(id, c, "")); }
    }

    public synchronized long id() { return nextId++; }

    public String token() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    public String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    // ---- lookups and relations ----

    public Account account(long id) { return accounts.get(id); }

    public Account byUsername(String username) {
        if (username == null || username.isBlank()) return null;
        String u = username.trim().replaceFirst("^@", "");
        for (Account a : accounts.values()) if (a.username.equalsIgnoreCase(u)) return a;
        return null;
    }

    public Account byEmail(String email) {
        if (email == null || email.isBlank()) return null;
        for (Account a : accounts.values()) if (a.email.equalsIgnoreCase(email.trim())) return a;
        return null;
    }

    public Account byPhone(String phone) {
        String p = normalizePhone(phone);
        if (p.isEmpty()) return null;
        for (Account a : accounts.values()) if (a.phone.equals(p)) return a;
        return null;
    }

    /** Digits only, 09xx / 9xx / 00989 / +989 forms all become 989xxxxxxxxx. */
    public static String normalizePhone(String phone) {
        if (phone == null) return "";
        String d = phone.replaceAll("[^0-9]", "");
        if (d.startsWith("00")) d = d.substring(2);
        if (d.startsWith("0")) d = "98" + d.substring(1);
        else if (d.length() == 10 && d.startsWith("9")) d = "98" + d;
        return d;
    }

    public boolean follows(long from, long to) { return follows.getOrDefault(from, Map.of()).containsKey(to); }

    public boolean blocked(long blocker, long target) { return blocks.getOrDefault(blocker, Map.of()).containsKey(target); }

    /** True when either side has blocked the other. */
    public boolean blockedEither(long a, long b) { return blocked(a, b) || blocked(b, a); }

    public List<Long> followersOf(long id) {
        List<Long> out = new ArrayList<>();
        for (Map.Entry<Long, Map<Long, Long>> e : follows.entrySet()) if (e.getValue().containsKey(id)) out.add(e.getKey());
        return out;
    }

    public Set<Long> followingOf(long id) { return follows.getOrDefault(id, Map.of()).keySet(); }

    public boolean visible(Post p) {
        if (p == null || p.deletedAt > 0) return false;
        Account a = accounts.get(p.fromUserId);
        return a != null && a.state == 0;
    }

    public int repliesCount(long postId) {
        int n = 0;
        for (Post p : posts.values()) if (p.parentId == postId && visible(p)) n++;
        return n;
    }

    public int repostsCount(long postId) {
        int n = 0;
        for (Post p : posts.values()) if (p.rePostId == postId && visible(p)) n++;
        return n;
    }

    public Post myRepost(long me, long postId) {
        for (Post p : posts.values())
            if (p.rePostId == postId && p.fromUserId == me && p.deletedAt == 0 && p.text.isEmpty()) return p;
        return null;
    }

    public Notification notify(long to, long from, int type, long postId, String message) {
        if (to == from || to == 0 || blocked(to, from)) return null;
        Notification n = new Notification();
        n.id = id(); n.toUserId = to; n.fromUserId = from; n.type = type; n.postId = postId;
        n.message = message == null ? "" : message; n.createAt = now();
        notifications.put(n.id, n);
        return n;
    }

    public int unreadNotifications(long me) {
        int n = 0;
        for (Notification x : notifications.values()) if (x.toUserId == me && !x.seen) n++;
        return n;
    }

    public int unreadMessages(long me) {
        int n = 0;
        for (Chat c : chats.values()) {
            Member m = c.members.get(me);
            if (m == null || m.hidden == 1) continue;
            for (Message msg : messages.values())
                if (msg.chatId == c.id && msg.removedAt == 0 && msg.fromUserId != me && msg.id > m.lastReadMsgId) n++;
        }
        return n;
    }

    public static List<String> hashtags(String text) {
        List<String> out = new ArrayList<>();
        if (text == null) return out;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("#([\\p{L}\\p{N}_]+)").matcher(text);
        while (m.find()) out.add(m.group(1).toLowerCase(Locale.ROOT));
        return out;
    }

    // wave5-wire
    /** The release app.latest reports (set by /admin/release); null: none. */
    public JSONObject release;
}
