// Stand-in backend for tests and local runs: one decoded API request (params, files, caller).
package local.tallarel.stub;

import java.util.HashMap;
import java.util.Map;

/** Parameters of one call, its uploaded files, the caller's account (null when not signed in). */
public final class Req {
    public static final class Upload {
        public final String fileName, contentType;
        public final byte[] data;
        public Upload(String fileName, String contentType, byte[] data) {
            this.fileName = fileName == null ? "" : fileName;
            this.contentType = contentType == null ? "" : contentType;
            this.data = data;
        }
    }

    public final String method;
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, Upload> files = new HashMap<>();
    public final Map<String, String> headers = new HashMap<>();
    public String baseUrl = "";
    public Store.Account me;
    public Store.Session session;

    public Req(String method) { this.method = method; }

    public long myId() { return me == null ? 0 : me.id; }

    public boolean has(String k) { String v = params.get(k); return v != null && !v.isEmpty(); }

    /** First non-empty value among the given keys, or "". */
    public String str(String... keys) {
        for (String k : keys) { String v = params.get(k); if (v != null && !v.isEmpty()) return v; }
        return "";
    }

    public long lng(String... keys) {
        String v = str(keys).trim();
        if (v.isEmpty()) return 0;
        try { return Long.parseLong(v); } catch (NumberFormatException e) {
            try { return (long) Double.parseDouble(v); } catch (NumberFormatException e2) { return 0; }
        }
    }

    public int integer(String... keys) { return (int) lng(keys); }

    public double dbl(String... keys) {
        try { return Double.parseDouble(str(keys).trim()); } catch (NumberFormatException e) { return 0; }
    }

    /** "1", "true", "yes" and "on" are true; a missing key gives def. */
    public boolean bool(boolean def, String... keys) {
        String v = str(keys).trim().toLowerCase();
        if (v.isEmpty()) return def;
        return v.equals("1") || v.equals("true") || v.equals("yes") || v.equals("on");
    }
}
