// Stand-in backend for tests and local runs: account, session, OTP and settings methods.
package local.tallarel.stub;

import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

/** account.*, otp.*, app.checkUsername/checkEmail. */
public final class Accounts extends Area {
    private static final Pattern LOGIN = Pattern.compile("^[A-Za-z][A-Za-z0-9_]{4,31}$");
    private static final Pattern PHONE = Pattern.compile("^989\\d{9}$");
    private static final long OTP_TTL = 300;

    public Accounts(Store store, Realtime realtime) { super(store, realtime); }

    @Override public void register(Router r) {
        r.open("account.signUp", this::signUp);
        r.open("account.signIn", this::signIn);
        r.open("account.login", this::signIn);
        r.open("account.signInPhone", this::signInPhone);
        r.open("otp.send", this::otpSend);
        r.open("otp.verify", this::otpVerify);
        r.open("account.recovery", this::recovery);
        r.open("account.resetPassword", this::resetPassword);
        r.open("app.checkUsername", q -> store.byUsername(q.str("username", "login")) != null || !LOGIN.matcher(q.str("username", "login")).matches()
                ? err(300, "This username is not available") : ok());
        r.open("app.checkEmail", q -> store.byEmail(q.str("email")) != null || !q.str("email").contains("@")
                ? err(301, "This email is not available") : ok());
        r.open("account.authorize", this::authorize);
        r.auth("account.logOut", this::logOut);
        r.auth("account.deactivate", this::deactivate);
        r.auth("account.sessions", this::sessions);
        r.auth("account.removeSession", this::removeSession);
        r.auth("account.removeOtherSessions", this::removeOtherSessions);
        r.auth("account.passwordCode", this::passwordCode);
        r.auth("account.setPassword", this::setPassword);
        r.auth("account.saveSettings", this::saveSettings);
        r.auth("account.privacy", this::privacy);
        r.auth("account.setAllowComments", q -> { q.me.allowComments = flag(q, "allowComments"); return ok().put("allowComments", q.me.allowComments); });
        r.auth("account.setAllowGalleryComments", q -> { q.me.allowGalleryComments = flag(q, "allowGalleryComments"); return ok().put("allowGalleryComments", q.me.allowGalleryComments); });
        r.auth("account.setAllowMessages", q -> { q.me.allowMessages = flag(q, "allowMessages"); return ok().put("allowMessages", q.me.allowMessages); });
        r.auth("account.setMood", q -> { q.me.mood = q.integer("mood"); return ok().put("mood", q.me.mood); });
        r.auth("account.getNotifyPrefs", q -> notifyPrefs(q.me));
        r.auth("account.setNotifyPrefs", q -> { q.me.pushOff = q.integer("pushOff"); q.me.pauseUntil = q.lng("pauseUntil"); return notifyPrefs(q.me); });
        r.auth("account.bindPhone", this::bindPhone);
        r.auth("account.setFcmRegId", q -> { q.me.fcmRegId = q.str("fcm_regId", "token"); return ok(); });
        r.auth("account.setLocation", q -> { q.me.lat = q.dbl("lat"); q.me.lng = q.dbl("lng"); return ok(); });
        r.auth("account.get", q -> auth(q.me, q.session));
    }

    private static int flag(Req q, String key) { return q.bool(true, key) ? 1 : 0; }

    private JSONObject notifyPrefs(Store.Account a) { return ok().put("pushOff", a.pushOff).put("pauseUntil", a.pauseUntil); }

    /** The auth response: session credentials, accountState and the caller's own profile, flat and as account[0]. */
    JSONObject auth(Store.Account a, Store.Session s) {
        JSONObject p = profile(a, a.id);
        JSONObject o = ok();
        for (String k : p.keySet()) o.put(k, p.get(k));
        return o.put("accountId", a.id).put("accessToken", s.token).put("accountState", a.state)
                .put("account", new JSONArray().put(p)).put("premium", 0).put("premiumUntil", 0);
    }

    private Store.Session newSession(Req q, Store.Account a) {
        Store.Session s = new Store.Session();
        s.id = store.id();
        s.token = store.token();
        s.accountId = a.id;
        s.createdAt = s.lastActiveAt = now();
        s.device = q.str("device", "deviceName");
        if (s.device.isEmpty()) s.device = q.headers.getOrDefault("user-agent", "Android");
        s.platform = q.str("platform").isEmpty() ? "android" : q.str("platform");
        store.sessions.put(s.token, s);
        if (q.has("fcm_regId")) a.fcmRegId = q.str("fcm_regId");
        a.lastSeen = now();
        if (a.state == 1) a.state = 0; // signing in again reactivates a deactivated account
        if (store.sessions.values().stream().filter(x -> x.accountId == a.id).count() > 1)
            store.notify(a.id, -1, 20, 0, "New sign-in on " + s.device);
        return s;
    }

    private JSONObject signUp(Req q) {
        String username = q.str("username", "login").trim();
        String fullname = q.str("fullname", "name").trim();
        if (fullname.isEmpty()) fullname = (q.str("firstName", "first_name", "first") + " " + q.str("lastName", "last_name", "last")).trim();
        String password = q.str("password");
        String email = q.str("email").trim();
        String phone = Store.normalizePhone(q.str("phone", "phoneNumber"));
        if (username.isEmpty()) {
            String seed = fullname.replaceAll("[^A-Za-z0-9_]", "");
            if (seed.isEmpty() || !Character.isLetter(seed.charAt(0))) seed = "user" + seed;
            do { username = (seed.length() > 20 ? seed.substring(0, 20) : seed) + store.digits(4); } while (store.byUsername(username) != null);
        }
        if (!LOGIN.matcher(username).matches()) return err(300, "Username must be 5-32 letters, digits or _ and start with a letter");
        if (store.byUsername(username) != null) return err(300, "This username is already taken");
        if (password.length() < 6) return err(302, "Password must be at least 6 characters");
        if (!email.isEmpty() && store.byEmail(email) != null) return err(301, "This email is already taken");
        if (!phone.isEmpty()) {
            String proof = q.str("registerToken", "proof");
            if (!phone.equals(store.proofs.get(proof))) return err(506, "Phone number is not verified");
            if (store.byPhone(phone) != null) return err(507, "This phone number is already used");
            store.proofs.remove(proof);
        }
        Store.Account a = new Store.Account();
        a.id = store.id();
        a.username = username;
        a.fullname = fullname.isEmpty() ? username : fullname;
        a.password = password;
        a.email = email;
        a.phone = phone;
        a.bio = q.str("bio");
        a.sex = q.integer("gender", "sex");
        a.createAt = now();
        Store.Account ref = store.byUsername(q.str("referrer"));
        if (ref == null && q.lng("referrer") > 0) ref = store.account(q.lng("referrer"));
        if (ref != null) a.referrerId = ref.id;
        store.accounts.put(a.id, a);
        return auth(a, newSession(q, a));
    }

    private JSONObject signIn(Req q) {
        String login = q.str("username", "login", "email", "phone").trim();
        String password = q.str("password");
        Store.Account a = store.byUsername(login);
        if (a == null) a = store.byEmail(login);
        if (a == null) a = store.byPhone(login);
        if (a == null || !a.password.equals(password)) return err(1, "Incorrect username or password");
        return auth(a, newSession(q, a));
    }

    /** Phone sign-in with a proof from otp.verify, or directly with the code. */
    private JSONObject signInPhone(Req q) {
        String phone = Store.normalizePhone(q.str("phone", "phoneNumber"));
        if (!checkProofOrCode(q, phone)) return err(3, "Invalid code");
        Store.Account a = store.byPhone(phone);
        if (a == null) return err(4, "No account uses this phone number");
        return auth(a, newSession(q, a));
    }

    private boolean checkProofOrCode(Req q, String phone) {
        String proof = q.str("proof", "registerToken");
        if (!proof.isEmpty() && phone.equals(store.proofs.get(proof))) { store.proofs.remove(proof); return true; }
        Store.Otp o = store.otps.get(phone);
        String code = q.str("code", "token").trim();
        if (o == null || code.isEmpty() || !o.code.equals(code) || o.expires < now()) return false;
        store.otps.remove(phone);
        return true;
    }

    /** No SMS here: the code goes to the server log. */
    private JSONObject otpSend(Req q) {
        String phone = Store.normalizePhone(q.str("phone", "phoneNumber"));
        if (!PHONE.matcher(phone).matches()) return err(5, "Invalid phone number").put("ok", false);
        Store.Otp o = new Store.Otp();
        o.code = store.digits(q.has("userid") ? 4 : 5); // the legacy verify screen (userid) has four code fields
        o.expires = now() + OTP_TTL;
        store.otps.put(phone, o);
        System.out.println("OTP for " + phone + ": " + o.code);
        return ok().put("ok", true).put("phone", phone).put("expiresIn", OTP_TTL);
    }

    private JSONObject otpVerify(Req q) {
        String phone = Store.normalizePhone(q.str("phone", "phoneNumber"));
        Store.Otp o = store.otps.get(phone);
        String code = q.str("code", "token").trim();
        if (o == null || o.expires < now()) return err(6, "The code has expired").put("verified", false);
        if (!o.code.equals(code)) return err(3, "Invalid code").put("verified", false);
        store.otps.remove(phone);
        Store.Account owner = store.byPhone(phone);
        // Legacy verify screen (token + phoneNumber, signed in): binds the phone right away.
        if (q.me != null && q.has("phoneNumber") && !q.has("phone")) {
            if (owner != null && owner.id != q.me.id) return err(507, "This phone number is already used").put("verified", false);
            q.me.phone = phone;
        }
        String proof = store.token();
        store.proofs.put(proof, phone);
        return ok().put("verified", true).put("proof", proof).put("registerToken", proof).put("exists", owner != null ? 1 : 0)
                .put("phone", phone);
    }

    private JSONObject bindPhone(Req q) {
        String phone = Store.normalizePhone(q.str("phone"));
        String proof = q.str("proof");
        if (!phone.equals(store.proofs.get(proof))) return err(506, "Phone number is not verified");
        Store.Account owner = store.byPhone(phone);
        if (owner != null && owner.id != q.me.id) return err(507, "This phone number is already used");
        store.proofs.remove(proof);
        q.me.phone = phone;
        return auth(q.me, q.session);
    }

    private JSONObject recovery(Req q) {
        Store.Account a = store.byEmail(q.str("email"));
        if (a == null) return err(7, "No account uses this email");
        Store.Otp o = new Store.Otp();
        o.code = store.digits(6);
        o.expires = now() + 3600;
        store.passwordCodes.put(a.id, o);
        System.out.println("Password reset code for " + a.email + " (" + a.username + "): " + o.code);
        return ok();
    }

    private JSONObject resetPassword(Req q) {
        Store.Account a = store.byEmail(q.str("email"));
        if (a == null) a = store.byPhone(q.str("phone"));
        Store.Otp o = a == null ? null : store.passwordCodes.get(a.id);
        if (o == null || !o.code.equals(q.str("code").trim())) return err(3, "Invalid code");
        if (o.expires < now()) return err(6, "The code has expired");
        if (q.str("newPassword", "password").length() < 6) return err(302, "Password must be at least 6 characters");
        a.password = q.str("newPassword", "password");
        store.passwordCodes.remove(a.id);
        return ok();
    }

    private JSONObject authorize(Req q) {
        if (q.me == null) return err(Router.UNAUTHORIZED, "Session expired, sign in again").put("accountState", 0);
        if (q.has("fcm_regId")) q.me.fcmRegId = q.str("fcm_regId");
        return auth(q.me, q.session);
    }

    private JSONObject logOut(Req q) {
        store.sessions.remove(q.session.token);
        return ok();
    }

    private JSONObject deactivate(Req q) {
        q.me.state = 1;
        // Both clients sign out with account.logOut right after, so the calling session stays for that.
        store.sessions.values().removeIf(s -> s.accountId == q.me.id && s != q.session);
        realtime.closeAll(q.me.id);
        return ok();
    }

    private JSONObject sessions(Req q) {
        JSONArray a = new JSONArray();
        store.sessions.values().stream().filter(s -> s.accountId == q.me.id).sorted((x, y) -> Long.compare(y.lastActiveAt, x.lastActiveAt))
                .forEach(s -> a.put(new JSONObject().put("id", s.id).put("", s.id).put("sessionId", s.id).put("device", s.device)
                        .put("platform", s.platform).put("createdAt", s.createdAt).put("lastActiveAt", s.lastActiveAt)
                        .put("current", s == q.session)));
        return ok().put("sessions", a);
    }

    private JSONObject removeSession(Req q) {
        long id = q.lng("sessionId", "id");
        boolean removed = store.sessions.values().removeIf(s -> s.accountId == q.me.id && s.id == id && s != q.session);
        return removed ? ok() : err(8, "No such session");
    }

    private JSONObject removeOtherSessions(Req q) {
        store.sessions.values().removeIf(s -> s.accountId == q.me.id && s != q.session);
        return ok();
    }

    /** Accounts with a phone must confirm a password change with a code sent (logged) to it. */
    private JSONObject passwordCode(Req q) {
        if (q.me.phone.isEmpty()) return ok().put("needsCode", 0).put("phone", "");
        Store.Otp o = new Store.Otp();
        o.code = store.digits(5);
        o.expires = now() + OTP_TTL;
        store.passwordCodes.put(q.me.id, o);
        System.out.println("OTP for " + q.me.phone + ": " + o.code);
        return ok().put("needsCode", 1).put("phone", q.me.phone);
    }

    private JSONObject setPassword(Req q) {
        Store.Account a = q.me;
        String newPassword = q.str("newPassword");
        // The View screen confirms with the current password; the Compose screens send none and
        // confirm with the code texted to the account's phone (accounts without one need nothing).
        boolean byCode = !q.has("currentPassword");
        String current = q.str("currentPassword");
        if (q.has("login") && !q.str("login").equalsIgnoreCase(a.username)) {
            Store.Account other = store.byUsername(q.str("login"));
            if (!LOGIN.matcher(q.str("login")).matches() || (other != null && other != a))
                return err(9, "This username is not available").put("error_type", 0);
        }
        if (!byCode && !a.password.equals(current)) return err(10, "Current password is incorrect");
        if (newPassword.length() < 6) return err(302, "Password must be at least 6 characters").put("error_type", 1);
        Store.Otp o = store.passwordCodes.get(a.id);
        if (!a.phone.isEmpty() && (byCode || q.has("code") || o != null)) {
            if (o == null) return err(6, "The code has expired, request a new one");
            if (o.expires < now()) return err(6, "The code has expired, request a new one");
            if (!o.code.equals(q.str("code").trim())) return err(3, "Invalid code");
            store.passwordCodes.remove(a.id);
        }
        if (q.has("login")) a.username = q.str("login");
        a.password = newPassword;
        return ok();
    }

    private JSONObject saveSettings(Req q) {
        Store.Account a = q.me;
        if (q.has("login") && !q.str("login").equalsIgnoreCase(a.username)) {
            String login = q.str("login");
            if (!LOGIN.matcher(login).matches()) return err(300, "Username must be 5-32 letters, digits or _ and start with a letter");
            Store.Account other = store.byUsername(login);
            if (other != null && other != a) return err(300, "This username is already taken");
            a.username = login;
        } else if (q.has("login")) a.username = q.str("login");
        if (q.params.containsKey("fullname")) a.fullname = q.str("fullname").trim();
        if (q.params.containsKey("location")) a.location = q.str("location");
        if (q.params.containsKey("facebookPage")) a.fbPage = q.str("facebookPage");
        if (q.params.containsKey("instagramPage")) a.instagramPage = q.str("instagramPage");
        if (q.params.containsKey("bio")) a.bio = q.str("bio");
        if (q.params.containsKey("website")) a.website = q.str("website");
        if (q.params.containsKey("sex")) a.sex = q.integer("sex");
        if (q.params.containsKey("year")) a.year = q.integer("year");
        if (q.params.containsKey("month")) a.month = q.integer("month");
        if (q.params.containsKey("day")) a.day = q.integer("day");
        return ok().put("fullname", a.fullname).put("username", a.username).put("location", a.location).put("fb_page", a.fbPage)
                .put("instagram_page", a.instagramPage).put("status", a.bio).put("bio", a.bio).put("sex", a.sex)
                .put("year", a.year).put("month", a.month).put("day", a.day);
    }

    private JSONObject privacy(Req q) {
        Store.Account a = q.me;
        if (q.has("allowShowMyGallery")) a.allowShowMyGallery = flag(q, "allowShowMyGallery");
        if (q.has("allowShowMyGifts")) a.allowShowMyGifts = flag(q, "allowShowMyGifts");
        if (q.has("allowShowMyFriends")) a.allowShowMyFriends = flag(q, "allowShowMyFriends");
        if (q.has("allowShowMyInfo")) a.allowShowMyInfo = flag(q, "allowShowMyInfo");
        if (q.has("allowVideoCalls")) a.allowVideoCalls = flag(q, "allowVideoCalls");
        return ok().put("allowShowMyGallery", a.allowShowMyGallery).put("allowShowMyGifts", a.allowShowMyGifts)
                .put("allowShowMyFriends", a.allowShowMyFriends).put("allowShowMyInfo", a.allowShowMyInfo)
                .put("allowVideoCalls", a.allowVideoCalls);
    }
}
