// Stand-in backend for tests and local runs: Jetty server, HTTP routing and the /ws endpoint on one port.
package local.tallarel.stub;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import org.eclipse.jetty.http.HttpField;
import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.http.MultiPart;
import org.eclipse.jetty.http.MultiPartConfig;
import org.eclipse.jetty.http.MultiPartFormData;
import org.eclipse.jetty.io.Content;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.util.Callback;
import org.eclipse.jetty.util.Fields;
import org.eclipse.jetty.websocket.server.WebSocketUpgradeHandler;
import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in for the app's backend: every /api/v2/method/* call, svc lists, uploads, pages and /ws. */
public final class StubServer {
    private static final String API = "/api/v2/method/";
    private static final long MAX_CHAT_IMAGE = 10L * 1024 * 1024;

    private final Server server;
    private final ServerConnector connector;
    private final Store store = new Store();
    private final Realtime realtime = new Realtime();
    private final Router router = new Router(store);
    private final Misc misc;

    private StubServer(int port) {
        for (Area a : new Area[]{new Accounts(store, realtime), new Profiles(store, realtime), new Posts(store, realtime),
                new Chats(store, realtime), new Groups(store, realtime), new Notifications(store, realtime)})
            a.register(router);
        misc = new Misc(store, realtime);
        misc.register(router);

        server = new Server();
        connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        server.addConnector(connector);
        ContextHandler context = new ContextHandler("/");
        WebSocketUpgradeHandler ws = WebSocketUpgradeHandler.from(server, context, container ->
                container.addMapping("/ws", (rq, rs, cb) -> {
                    Fields q = Request.extractQueryParameters(rq);
                    Req r = new Req("ws");
                    for (Fields.Field f : q) r.params.put(f.getName(), f.getValue());
                    synchronized (store) { router.resolve(r); }
                    if (r.me == null) {
                        Response.writeError(rq, rs, cb, 401, "Unauthorized");
                        return null;
                    }
                    return new Realtime.Endpoint(realtime, r.me.id);
                }));
        ws.setHandler(new Handler.Abstract() {
            @Override public boolean handle(Request request, Response response, Callback callback) {
                try {
                    serve(request, response, callback);
                } catch (Throwable t) {
                    t.printStackTrace();
                    send(response, callback, 500, "application/json; charset=utf-8", Area.err(500, "Server error: " + t).toString());
                }
                return true;
            }
        });
        context.setHandler(ws);
        server.setHandler(context);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        StubServer s = new StubServer(port);
        try {
            s.server.start();
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
        return s;
    }

    public int port() { return connector.getLocalPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    /** Stops the server and deletes the uploads folder. */
    public void stop() {
        try { server.stop(); } catch (Exception e) { throw new IllegalStateException(e); }
        try (java.util.stream.Stream<Path> files = Files.list(store.uploadDir)) {
            files.forEach(f -> f.toFile().delete());
            Files.deleteIfExists(store.uploadDir);
        } catch (java.io.IOException ignored) { }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        StubServer s = start(port);
        System.out.println("Stub server (stand-in backend) listening on " + s.baseUrl());
        s.server.join();
    }

    // ---- HTTP ----

    private void serve(Request request, Response response, Callback callback) throws Exception {
        String path = Request.getPathInContext(request);
        String host = request.getHeaders().get(HttpHeader.HOST);
        String base = "http://" + (host == null || host.isBlank() ? "127.0.0.1:" + port() : host);

        if (path.startsWith("/uploads/")) { serveUpload(request, response, callback, path.substring(9)); return; }

        Req r = new Req(path.startsWith(API) ? path.substring(API.length()) : path);
        r.baseUrl = base;
        for (HttpField f : request.getHeaders()) r.headers.put(f.getName().toLowerCase(), f.getValue());
        readParams(request, r);

        if (path.equals("/admin/block")) { // the stand-in's moderation: blocks an account (accountState 2)
            Store.Account a;
            synchronized (store) {
                a = store.byUsername(r.str("username"));
                if (a != null) a.state = 2;
            }
            json(response, callback, a == null ? 404 : 200, a == null ? Area.err(404, "No such user") : Area.ok());
            return;
        }
        if (path.equals("/admin/ad")) { // the stand-in's ad desk: books an ad that the feed weaves in every everyN posts
            JSONObject ad;
            synchronized (store) {
                ad = new JSONObject().put("adId", store.ads.size() + 1).put("title", r.str("title")).put("body", r.str("body"))
                        .put("linkUrl", r.str("linkUrl")).put("everyN", r.integer("everyN")).put("promoType", "ad");
                store.ads.add(ad);
            }
            json(response, callback, 200, Area.ok().put("adId", ad.getInt("adId")));
            return;
        }
        if (path.equals("/admin/release")) { // the stand-in's release desk: what app.latest reports; versionCode 0 takes it back
            JSONObject rel = null;
            if (r.integer("versionCode") > 0) {
                JSONArray notes = new JSONArray();
                for (String n : r.str("notes").split("\n")) if (!n.isBlank()) notes.put(n);
                rel = new JSONObject().put("available", true).put("versionCode", r.integer("versionCode")).put("versionName", r.str("versionName"))
                        .put("forced", r.bool(false, "forced")).put("beta", r.bool(false, "beta")).put("size", r.lng("size")).put("notes", notes)
                        .put("url", base + "/download/tallarel-" + r.integer("versionCode") + ".apk").put("pageUrl", base + "/download");
            }
            synchronized (store) { store.release = rel; }
            json(response, callback, 200, Area.ok());
            return;
        }
        if (path.startsWith(API) && router.has(r.method)) {
            if (r.method.equals("msg.uploadImg")) {
                Req.Upload u = r.files.get("uploaded_file");
                if (u != null && u.data.length > MAX_CHAT_IMAGE) {
                    json(response, callback, 413, Area.err(413, "File too large: size limit is 10 MB"));
                    return;
                }
            }
            json(response, callback, 200, router.dispatch(r));
            return;
        }
        if (path.equals("/svc/tags")) {
            JSONObject o;
            synchronized (store) { router.resolve(r); o = misc.tags(r); }
            json(response, callback, 200, o);
            return;
        }
        if (path.equals("/svc/trend-users")) {
            JSONArray a;
            synchronized (store) { router.resolve(r); a = misc.trendUsers(r); }
            send(response, callback, 200, "application/json; charset=utf-8", a.toString());
            return;
        }
        String html;
        synchronized (store) { router.resolve(r); html = Pages.page(store, r, path); }
        if (html != null) { send(response, callback, 200, "text/html; charset=utf-8", html); return; }
        if (path.startsWith(API)) { json(response, callback, 200, Area.err(404, "Unknown method " + r.method)); return; }
        send(response, callback, 404, "text/plain; charset=utf-8", "Not found");
    }

    private void readParams(Request request, Req r) throws Exception {
        String query = request.getHttpURI().getQuery();
        if (query != null) decodeForm(query, r.params);
        String ct = request.getHeaders().get(HttpHeader.CONTENT_TYPE);
        if (!"POST".equalsIgnoreCase(request.getMethod()) && !"PUT".equalsIgnoreCase(request.getMethod())) return;
        if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
            MultiPartConfig cfg = new MultiPartConfig.Builder().location(store.uploadDir).maxPartSize(200L * 1024 * 1024)
                    .maxSize(400L * 1024 * 1024).maxMemoryPartSize(400L * 1024 * 1024).build();
            try (MultiPartFormData.Parts parts = MultiPartFormData.getParts(request, request, ct, cfg)) {
                for (MultiPart.Part p : parts) {
                    if (p.getFileName() != null) {
                        byte[] data; try (InputStream in = Content.Source.asInputStream(p.getContentSource())) { data = in.readAllBytes(); }
                        String type = p.getHeaders().get(HttpHeader.CONTENT_TYPE);
                        r.files.put(p.getName(), new Req.Upload(p.getFileName(), type, data));
                    } else {
                        r.params.put(p.getName(), p.getContentAsString(StandardCharsets.UTF_8));
                    }
                }
            }
        } else {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = Request.asInputStream(request)) { in.transferTo(out); }
            String body = out.toString(StandardCharsets.UTF_8);
            if (ct != null && ct.toLowerCase().contains("json") && body.trim().startsWith("{")) {
                JSONObject o = new JSONObject(body);
                for (String k : o.keySet()) r.params.put(k, String.valueOf(o.get(k)));
            } else if (!body.isEmpty()) decodeForm(body, r.params);
        }
    }

    private static void decodeForm(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            into.put(k, v);
        }
    }

    private void serveUpload(Request request, Response response, Callback callback, String name) throws Exception {
        if (!name.matches("[A-Za-z0-9._-]+")) { send(response, callback, 404, "text/plain", "Not found"); return; }
        Path f = store.uploadDir.resolve(name);
        if (!Files.isRegularFile(f)) { send(response, callback, 404, "text/plain", "Not found"); return; }
        String etag = "\"" + name + "\"";
        response.getHeaders().put(HttpHeader.ETAG, etag);
        response.getHeaders().put(HttpHeader.CACHE_CONTROL, "public, max-age=31536000");
        if (etag.equals(request.getHeaders().get(HttpHeader.IF_NONE_MATCH))) {
            response.setStatus(304);
            callback.succeeded();
            return;
        }
        String type = Files.probeContentType(f);
        if (type == null) type = name.endsWith(".webp") ? "image/webp" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        response.setStatus(200);
        response.getHeaders().put(HttpHeader.CONTENT_TYPE, type);
        response.write(true, ByteBuffer.wrap(Files.readAllBytes(f)), callback);
    }

    private static void json(Response response, Callback callback, int status, JSONObject body) {
        send(response, callback, status, "application/json; charset=utf-8", body.toString());
    }

    private static void send(Response response, Callback callback, int status, String type, String body) {
        response.setStatus(status);
        response.getHeaders().put(HttpHeader.CONTENT_TYPE, type);
        Content.Sink.write(response, true, body, callback);
    }
}
