// Stand-in backend for tests and local runs: maps method names to handlers and checks the session.
package local.tallarel.stub;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/** Method name to handler; resolves the caller's session before running a handler. */
public final class Router {
    public interface Handler { JSONObject handle(Req r) throws Exception; }

    /** The error code answered when accountId/accessToken do not name a live session. */
    public static final int UNAUTHORIZED = 401;

    private record Entry(Handler handler, boolean auth) {}

    private final Map<String, Entry> routes = new HashMap<>();
    private final Store store;

    public Router(Store store) { this.store = store; }

    /** A method that needs a signed-in caller. */
    public void auth(String name, Handler h) { routes.put(name, new Entry(h, true)); }

    /** A method open to anyone (sign-in, sign-up, checks); the caller is still resolved when given. */
    public void open(String name, Handler h) { routes.put(name, new Entry(h, false)); }

    public boolean has(String name) { return routes.containsKey(name); }

    public JSONObject dispatch(Req r) throws Exception {
        Entry e = routes.get(r.method);
        if (e == null) return Area.err(404, "Unknown method " + r.method);
        synchronized (store) {
            resolve(r);
            if (e.auth && r.me == null)
                return Area.err(UNAUTHORIZED, "Unauthorized: sign in again").put("accountState", 0);
            return e.handler.handle(r);
        }
    }

    /** Credentials come from accountId/accessToken, account_id/access_token, or X-Account-Id/X-Access-Token. */
    public void resolve(Req r) {
        String id = r.str("accountId", "account_id");
        if (id.isEmpty()) id = r.headers.getOrDefault("x-account-id", "");
        String token = r.str("accessToken", "access_token");
        if (token.isEmpty()) token = r.headers.getOrDefault("x-access-token", "");
        Store.Session s = store.sessions.get(token);
        if (s == null || !String.valueOf(s.accountId).equals(id.trim())) return;
        Store.Account a = store.account(s.accountId);
        if (a == null) return;
        s.lastActiveAt = Store.now();
        a.lastSeen = s.lastActiveAt;
        r.session = s;
        r.me = a;
    }
}
