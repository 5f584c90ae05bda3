/*
 * Parses a response body as a JSON array of people and resumes the waiting coroutine with a list
 * of PeopleRow for users not yet followed. An entry is kept only when it has a positive id other
 * than the current user's, a non-blank full name or username, and none of the follow or friend
 * flags. Any parse failure is swallowed, so the continuation is still resumed once, with the rows
 * collected up to that point, which may be none.
 */
package app.search;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import com.android.volley.Response;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class PeopleJsonCallback implements Response.Listener {
    public final CancellableContinuation continuation;
    public final long currentUserId;

    @Override
    public final void onResponse(Object response) {
        Long parsedId;
        String body = (String) response;
        ArrayList arrayList = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(body);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                if (item != null) {
                    String idText = item.optString("id");
                    Intrinsics.checkNotNullExpressionValue(idText, "optString(...)");
                    long id = 0;
                    // An id that is missing, non-numeric or not positive ends up as 0; for example
                    // "abc" or "-5" both give 0, and such entries are dropped below.
                    long longValue = (idText == null || (parsedId = StringsKt.toLongOrNull(idText)) == null) ? 0 : parsedId.longValue();
                    if (longValue > 0) {
                        id = longValue;
                    }
                    // Comparing with currentUserId keeps the signed-in user out of their own
                    // results.
                    if (id > 0 && id != this.currentUserId) {
                        String username = item.optString("username");
                        String fullname = item.optString("fullname");
                        Intrinsics.checkNotNull(fullname);
                        // Skip entries that have neither a full name nor a username.
                        if (StringsKt.isBlank(fullname)) {
                            Intrinsics.checkNotNull(username);
                            if (StringsKt.isBlank(username)) {
                                continue;
                            }
                        }
                        boolean following = true;
                        // Any one of four signals marks an entry as already followed, and such
                        // entries are not added: follow equal to 1, friend equal to 1, isFollow
                        // true, or alreadyFollowing true.
                        if (item.optInt("follow", 0) != 1 && item.optInt("friend", 0) != 1 && !item.optBoolean("isFollow", false) && !item.optBoolean("alreadyFollowing", false)) {
                            following = false;
                        }
                        if (!following) {
                            Intrinsics.checkNotNull(username);
                            boolean verified = true;
                            String photoUrl = item.optString("normalPhotoUrl");
                            Intrinsics.checkNotNullExpressionValue(photoUrl, "optString(...)");
                            String status = item.optString("status");
                            Intrinsics.checkNotNullExpressionValue(status, "optString(...)");
                            // The verified flag is accepted either as the string "1" or as the
                            // number 1.
                            if (!Intrinsics.areEqual(item.optString("isVerify"), "1") && item.optInt("isVerify") != 1) {
                                verified = false;
                            }
                            // Followed entries were skipped above, so alreadyFollowing is passed
                            // as false here, and the status text fills the bio field.
                            arrayList.add(new PeopleRow(id, fullname, username, photoUrl, status, verified, false));
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        this.continuation.resumeWith(arrayList);
    }

    public PeopleJsonCallback(long currentUserId, CancellableContinuationImpl continuation) {
        this.currentUserId = currentUserId;
        this.continuation = continuation;
    }
}
