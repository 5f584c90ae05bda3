package app.config;

import android.content.Intent;
import android.net.Uri;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/** Invite links of group chats (moved here from AudioProcessor, the merged class it was kept in). */
public final class InviteLinks {
    /**
     * Extracts the invite code from an exampleapp://join/CODE link, or from an
     * http(s)://exampleapp.example/join/CODE link whose code must be ASCII
     * alphanumeric, dash or underscore and at most 32 chars.
     *
     * @param intent The intent containing the URI data
     * @return The extracted invite code or null if invalid
     */
    public static String parseInviteCode(Intent intent) {
        Uri uri = intent != null ? intent.getData() : null;
        if (uri == null) return null;

        // Custom scheme: the code is the first path segment, or the last when the first is blank.
        // No character or length check applies here.
        if (Intrinsics.areEqual(uri.getScheme(), "exampleapp")
                && Intrinsics.areEqual(uri.getHost(), "join")) {
            String code = null;
            List<String> segments = uri.getPathSegments();
            if (segments != null) {
                String first = (String) CollectionsKt.firstOrNull(segments);
                if (first != null) {
                    code = StringsKt.trim((CharSequence) first).toString();
                }
            }
            if (code == null) code = "";
            if (StringsKt.isBlank(code)) {
                String last = uri.getLastPathSegment();
                if (last != null) {
                    code = StringsKt.trim((CharSequence) last).toString();
                }
            }
            // An empty code yields null rather than an empty string.
            return code.length() > 0 ? code : null;
        }

        // The host is lower-cased with the root locale, so matching does not depend on the device
        // locale.
        String host = uri.getHost();
        if (host != null) {
            host = host.toLowerCase(Locale.ROOT);
        }
        if (host == null) host = "";
        boolean isWebHost = Intrinsics.areEqual(uri.getScheme(), "https")
                || Intrinsics.areEqual(uri.getScheme(), "http");
        if (!isWebHost
                || (!host.equals("exampleapp.example")
                && !host.equals("www.exampleapp.example"))) {
            return null;
        }
        List<String> segments = uri.getPathSegments();
        // At least join and the code are needed. Segments after the code are ignored.
        if (segments == null || segments.size() < 2) return null;
        if (!Intrinsics.areEqual((String) segments.get(0), "join")) return null;
        String value = (String) segments.get(1);
        String trimmed = StringsKt.trim((CharSequence) value).toString();
        // Example: path /join/ab_C-9 returns ab_C-9. A 33-character code, or one containing a dot,
        // returns null.
        Pattern pattern = Pattern.compile("^[A-Za-z0-9_-]{1,32}$");
        if (pattern.matcher(trimmed).matches()) {
            return trimmed;
        }
        return null;
    }

}
