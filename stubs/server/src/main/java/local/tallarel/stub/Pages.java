// Stand-in backend for tests and local runs: the simple HTML pages the app opens in a WebView or browser.
package local.tallarel.stub;

/** Terms, thanks, verify, ads, premium/pay, vitrin, download, join, sticker and profile pages. */
public final class Pages {
    private Pages() {}

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String html(String title, String body) {
        return "<!doctype html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:24px;line-height:1.5}</style></head><body><h1>"
                + esc(title) + "</h1>" + body + "<p><small>Local test server</small></p></body></html>";
    }

    /** HTML for a page path, or null when the path is not a page. */
    static String page(Store store, Req r, String path) {
        String p = path.replaceAll("/+$", "");
        switch (p) {
            case "/api/v2/method/app.terms", "/terms" -> {
                return html("Terms of use", "<p>This is a local test server. Content you post here is kept in memory only and is lost when the server stops.</p>"
                        + "<p>Be respectful; reported content may be removed.</p>");
            }
            case "/api/v2/method/app.thanks", "/thanks" -> {
                return html("Thanks", "<p>Thanks to everyone who uses and tests this app.</p>");
            }
            case "/verify" -> {
                Store.Account a = store.account(r.lng("user"));
                return html("Verification", a == null ? "<p>Unknown user.</p>"
                        : "<p>@" + esc(a.username) + (a.verify == 1 ? " is verified." : " is not verified. Verification requests cannot be paid for on this test server.") + "</p>");
            }
            case "/ads" -> {
                return html("Advertise", "<p>Ad campaigns need a payment, and payments are not available on this test server.</p>");
            }
            case "/premium/pay" -> {
                return html("Premium", "<p>Payment is not available on this test server. Your account stays on the free plan.</p>");
            }
            case "/vitrin" -> {
                Store.Account a = r.me;
                boolean dark = "dark".equals(r.str("theme"));
                return html("Vitrin", (dark ? "<style>body{background:#111;color:#eee}</style>" : "")
                        + "<p>" + (a == null ? "Not signed in." : "Signed in as @" + esc(a.username) + ". Balance: " + a.balance + ".") + "</p>");
            }
            case "/download" -> {
                return html("Download", "<p>No newer version is published on this test server.</p>");
            }
            default -> { }
        }
        if (p.startsWith("/join/")) {
            String code = p.substring(6).split("/")[0];
            for (Store.Chat c : store.chats.values())
                if (c.type != 0 && c.inviteCode.equals(code))
                    return html(c.title, "<p>" + esc(c.bio) + "</p><p>" + c.members.size() + " members. Open this link in the app to join.</p>");
            return html("Invite", "<p>This invite link is not valid.</p>");
        }
        if (p.startsWith("/sticker/")) {
            try {
                Store.StickerPack s = store.stickerPacks.get(Long.parseLong(p.substring(9)));
                if (s != null) return html(s.title, "<p>" + s.stickers.size() + " stickers. Open this link in the app to add them.</p>");
            } catch (NumberFormatException ignored) { }
            return html("Stickers", "<p>Sticker pack not found.</p>");
        }
        if (p.startsWith("/ln/")) {
            Store.Account a = store.byUsername(p.substring(4));
            return html(a == null ? "Link" : a.fullname, a == null ? "<p>Not found.</p>" : "<p>@" + esc(a.username) + "</p><p>" + esc(a.bio) + "</p>");
        }
        if (p.matches("/[A-Za-z][A-Za-z0-9_]{4,31}")) {
            Store.Account a = store.byUsername(p.substring(1));
            if (a != null && a.state == 0) return html(a.fullname, "<p>@" + esc(a.username) + "</p><p>" + esc(a.bio) + "</p>");
        }
        return null;
    }
}
