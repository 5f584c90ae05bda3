// Stand-in backend for tests and local runs: websocket sessions per account and event push.
package local.tallarel.stub;

import java.util.*;
import org.eclipse.jetty.websocket.api.Callback;
import org.eclipse.jetty.websocket.api.Session;
import org.json.JSONObject;

/** Keeps the open /ws sessions of each account and sends them JSON text frames. */
public final class Realtime {
    private final Map<Long, Set<Session>> sessions = new HashMap<>();

    public synchronized void add(long accountId, Session s) {
        sessions.computeIfAbsent(accountId, k -> new LinkedHashSet<>()).add(s);
    }

    public synchronized void remove(long accountId, Session s) {
        Set<Session> set = sessions.get(accountId);
        if (set != null) { set.remove(s); if (set.isEmpty()) sessions.remove(accountId); }
    }

    /** Sends one event to every open session of the account. */
    public void push(long accountId, JSONObject event) {
        List<Session> targets;
        synchronized (this) { targets = new ArrayList<>(sessions.getOrDefault(accountId, Set.of())); }
        String text = event.toString();
        for (Session s : targets) {
            if (!s.isOpen()) continue;
            synchronized (s) { s.sendText(text, Callback.NOOP); }
        }
    }

    /** Closes every session of the account (log out, deactivate, removed session). */
    public void closeAll(long accountId) {
        List<Session> targets;
        synchronized (this) { targets = new ArrayList<>(sessions.getOrDefault(accountId, Set.of())); }
        for (Session s : targets) s.close(1008, "signed out", Callback.NOOP);
    }

    /** The /ws endpoint of one connection. */
    public static final class Endpoint implements Session.Listener.AutoDemanding {
        private final Realtime realtime;
        private final long accountId;
        private Session session;

        public Endpoint(Realtime realtime, long accountId) { this.realtime = realtime; this.accountId = accountId; }

        @Override public void onWebSocketOpen(Session s) {
            session = s;
            realtime.add(accountId, s);
        }

        @Override public void onWebSocketText(String message) {
            // Client frames carry nothing the server needs; they are ignored.
        }

        @Override public void onWebSocketClose(int code, String reason) { realtime.remove(accountId, session); }

        @Override public void onWebSocketError(Throwable cause) { if (session != null) realtime.remove(accountId, session); }
    }
}
