/*
 * Routes Volley responses and errors for many screens through one class: the int kind picks a
 * branch, and target holds the object that branch casts and updates, such as a settings, stream,
 * support or verify screen, an adapter, or a coroutine continuation. onResponse sends JSON bodies
 * to handleResponse, but parses kind 5 String bodies itself into case-insensitively deduplicated
 * trend rows. onErrorResponse numbers its kinds on its own, so one kind value reaches a different
 * target there. The class also serves as a Glide transcoder that compresses a bitmap to bytes, and
 * walks a list of okhttp3 Route values through hasNext and next. Both of these reuse kind and
 * target with their own meaning.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import app.feed2.BlockedListAdapter;
import app.feed2.FeedAdapter;
import model.FeedItem;
import app.search.TrendRow;
import ir.tallarel.network.AppActivity;
import ir.tallarel.network.R;
import ir.tallarel.network.SupportFragment;
import ir.tallarel.network.app.App;
import ir.tallarel.network.verify;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiCallback implements com.android.volley.Response.ErrorListener, com.android.volley.Response.Listener, com.bumptech.glide.load.resource.transcode.ResourceTranscoder {

    // Selects what each callback method does; the same value means a different target per method.
    // When iterating a list, it is the current position instead.
    public int kind;
    /**
     * Its type depends on use: the branch chosen by kind decides it for callbacks; in transcode it
     * is the Bitmap.CompressFormat, and in hasNext and next it is the List being walked.
     */
    public Object target;

    public ApiCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Leaves kind at 0, so hasNext and next start from the first element of the list.
     */
    public ApiCallback(ArrayList arrayList) {
        this.target = arrayList;
    }

    /**
     * Skips a null array, entries that are not objects, and blank names. A
     * missing "count" becomes 0, and every row gets kind "hashtag".
     */
    public static final void addHashtags(ArrayList arrayList, JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        int length = jsonArray.length();
        // Rows are appended after whatever the caller's list already holds, in array order;
        // duplicates are not removed here, the kind 5 branch of onResponse does that afterwards.
        for (int i = 0; i < length; i++) {
            JSONObject item = jsonArray.optJSONObject(i);
            if (item != null) {
                String name = item.optString("name_hastag");
                if (!kotlin.text.StringsKt.isBlank(name)) {
                    arrayList.add(new TrendRow(name, item.optInt("count"), "hashtag"));
                }
            }
        }
    }

    /**
     * Covers kinds 0 to 4 and 10; every other kind falls to the default branch, which treats
     * target as the verify screen.
     */
    public void handleResponse(JSONObject response) {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            // Logout runs its session reset in finally, so it happens whether the server reported
            // success, an error, or a body without a readable "error" flag. The settings loading
            // state is cleared, the App singleton's session fields are emptied, and AppActivity is
            // started. Only the log line depends on the result.
            case 0:
                try {
                    if (!response.getBoolean("error")) {
                        Log.d("Logout", "Logout success");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    LogoutDialogClickListener logoutHolder = (LogoutDialogClickListener) obj;
                    SettingsFragment settingsFragment = logoutHolder.owner.fragment;
                    settingsFragment.loading = Boolean.FALSE;
                    settingsFragment.dismissLoading();
                    App.getInstance().logout();
                    App.getInstance().resetSettings();
                    App.getInstance().setNotificationsCount(0);
                    App.getInstance().setMessagesCount(0);
                    App.getInstance().accountId = 0L;
                    App.getInstance().accessToken = "";
                    App.getInstance().accountState = 0;
                    App.getInstance().username = "";
                    App.getInstance().fullname = "";
                    Intent intent = new Intent(logoutHolder.owner.fragment.getActivity(), AppActivity.class);
                    intent.setFlags(268468224);
                    logoutHolder.owner.fragment.startActivity(intent);
                }
                return;
            case 1: {
                StreamFragment streamFragment = (StreamFragment) obj;
                // A response arriving after the fragment is detached is only logged, so no view or
                // list is touched.
                if (streamFragment.isAdded() && streamFragment.getActivity() != null) {
                    // When loading is false the list is cleared so the response replaces it; when
                    // true, new rows are appended to the existing ones.
                    if (!streamFragment.loading) {
                        streamFragment.items.clear();
                    }
                    try {
                        // Reset first so an error response or a parse failure leaves it at 0.
                        streamFragment.loadedCount = 0;
                        if (!response.getBoolean("error")) {
                            // getInt throws if "itemId" is missing, which skips the items and
                            // lands in the catch; refreshUi still runs in finally.
                            streamFragment.lastItemId = response.getInt("itemId");
                            if (response.has("items")) {
                                JSONArray items = response.getJSONArray("items");
                                // Counts every row received, including those filtered out below: 5
                                // items with 2 blocked give loadedCount 5 but only 3 added rows.
                                streamFragment.loadedCount = items.length();
                                if (streamFragment.loadedCount > 0) {
                                    for (int i = 0; i < items.length(); i++) {
                                        FeedItem item = new FeedItem((JSONObject) items.get(i));
                                        item.viewType = 0;
                                        if (!item.isBlocked() && item.deletedAt <= 0L) {
                                            streamFragment.items.add(item);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        streamFragment.refreshUi();
                        Log.d("STREAM success", response.toString());
                    }
                } else {
                    Log.e("ERROR", "StreamFragment Not Added to Activity");
                }
                return;
            }
            // Support ticket: ticketFailed stays false when "error" is absent or unreadable, so
            // such bodies take the success path, show the success toast and close the activity.
            // sending and the progress dialog are reset before the isAdded check, so they reset
            // even for a detached fragment.
            case 2: {
                boolean ticketFailed = false;
                try {
                    if (response.has("error")) {
                        ticketFailed = response.getBoolean("error");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    SupportFragment supportFragment = (SupportFragment) obj;
                    supportFragment.sending = Boolean.FALSE;
                    supportFragment.hideProgressDialog();
                    if (supportFragment.isAdded() && supportFragment.getActivity() != null) {
                        if (ticketFailed) {
                            Toast.makeText(supportFragment.getActivity(), supportFragment.getText(R.string.error_data_loading), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(supportFragment.getActivity(), supportFragment.getText(R.string.msg_ticket_send_success), Toast.LENGTH_SHORT).show();
                            supportFragment.getActivity().finish();
                        }
                    }
                }
                return;
            }
            // A non-null "item" object takes priority over an "items" array. pageIndex ends as 1
            // for a single item, as the array length for an array, and as 0 on an error flag or a
            // parse failure.
            case 3: {
                ItemStreamFragment itemStreamFragment = (ItemStreamFragment) obj;
                if (itemStreamFragment.isAdded() && itemStreamFragment.getActivity() != null) {
                    try {
                        itemStreamFragment.pageIndex = 0;
                        if (!response.getBoolean("error")) {
                            if (response.has("item") && !response.isNull("item")) {
                                FeedItem item = new FeedItem(response.getJSONObject("item"));
                                item.viewType = 0;
                                itemStreamFragment.items.add(item);
                                itemStreamFragment.pageIndex = 1;
                            } else if (response.has("items")) {
                                JSONArray items = response.getJSONArray("items");
                                itemStreamFragment.pageIndex = items.length();
                                if (itemStreamFragment.pageIndex > 0) {
                                    for (int i = 0; i < items.length(); i++) {
                                        // Unlike the stream branch, rows here are added without
                                        // the blocked or deleted filter.
                                        FeedItem item = new FeedItem((JSONObject) items.get(i));
                                        item.viewType = 0;
                                        itemStreamFragment.items.add(item);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        itemStreamFragment.updateView();
                    }
                } else {
                    Log.e("ERROR", "ViewItemFragment Not Added to Activity");
                }
                return;
            }
            // Hands the raw response to the suspended coroutine; the continuation error path (kind
            // 8 in onErrorResponse) resumes with a JSONObject whose "error" is true instead.
            case 4:
                ((kotlin.coroutines.Continuation) obj).resumeWith(response);
                return;
            // The verify screen's code check: a verified number is stored and the screen closes;
            // a wrong code empties the four fields.
            case 10: {
                verify screen = (verify) obj;
                // optBoolean gives false when "verified" is missing, so such a body takes the
                // wrong-code path.
                if (response.optBoolean("verified")) {
                    App.getInstance().otpVerified = 1;
                    App.getInstance().otpPhoneNumber = response.optString("phone");
                    // Called after both fields are set, so it sees the verified flag and the
                    // number together.
                    App.getInstance().saveData();
                    Toast.makeText(screen, screen.getString(R.string.otp_verification_verified) + " " + App.getInstance().otpPhoneNumber, Toast.LENGTH_SHORT).show();
                    screen.finish();
                } else {
                    // Error code 507 picks the phone-number-taken message; any other code, or
                    // none, picks the generic verification error.
                    Toast.makeText(screen, response.optInt("error_code") == 507
                            ? R.string.otp_verification_phone_number_taken_error_msg : R.string.otp_verification_error_msg, Toast.LENGTH_SHORT).show();
                    screen.codeInput4.setText("");
                    screen.codeInput3.setText("");
                    screen.codeInput2.setText("");
                    screen.codeInput1.setText("");
                }
                return;
            }
            // Send-code reply: when "ok" is false the verify screen is started again with the same
            // flags as the logout restart. A true "ok" does nothing here, and a missing or
            // non-boolean "ok" shows the send-error toast.
            default:
                try {
                    if (!response.getBoolean("ok")) {
                        Intent intent = new Intent((verify) obj, verify.class);
                        intent.setFlags(268468224);
                        ((verify) obj).startActivity(intent);
                    }
                } catch (JSONException e) {
                    // Toast: "خطا در ارسال کد" (Error sending code)
                    Toast.makeText((verify) obj, "خطا در ارسال کد", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                return;
        }
    }

    /**
     * Every kind except 5 passes the body to handleResponse as a JSONObject; kind 5 casts it to
     * String, so its request must deliver a String.
     */
    @Override
    public void onResponse(Object obj) {
        switch (this.kind) {
            case 0:
                handleResponse((JSONObject) obj);
                return;
            case 1:
                handleResponse((JSONObject) obj);
                return;
            case 2:
                handleResponse((JSONObject) obj);
                return;
            case 3:
                handleResponse((JSONObject) obj);
                return;
            case 4:
                handleResponse((JSONObject) obj);
                return;
            case 5: {
                String body = (String) obj;
                Object target = this.target;
                ArrayList list = new ArrayList<>();
                try {
                    // A blank body resumes with an empty list.
                    if (kotlin.text.StringsKt.isBlank(body)) {
                        ((kotlinx.coroutines.CancellableContinuation) target).resumeWith(kotlin.collections.CollectionsKt.emptyList());
                        return;
                    }
                    // A body that is not a JSON object throws here; the catch swallows it, the
                    // list is still empty, and the continuation gets an empty list below.
                    JSONObject json = new JSONObject(body);
                    JSONArray topics = json.optJSONArray("topics");
                    if (topics != null) {
                        int length = topics.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject topic = topics.optJSONObject(i);
                            if (topic != null) {
                                String name = topic.optString("name");
                                // Names are trimmed before the emptiness check, so "  " is skipped
                                // and " news " is stored as "news"; a topic without "kind" gets
                                // "word".
                                String trimmed = kotlin.text.StringsKt.trim((CharSequence) name).toString();
                                if (trimmed.length() > 0) {
                                    int posts = topic.optInt("posts");
                                    String topicKind = topic.optString("kind", "word");
                                    list.add(new TrendRow(trimmed, posts, topicKind));
                                }
                            }
                        }
                    }
                    if (!list.isEmpty()) {
                        // Drop rows whose names differ only in case
                        HashSet seen = new HashSet<>();
                        ArrayList distinct = new ArrayList<>();
                        for (Object row : list) {
                            // Locale.ROOT keeps lowercasing independent of the device language.
                            // The first spelling seen wins, so "News" followed by "news" keeps
                            // only "News".
                            String key = ((TrendRow) row).tag.toLowerCase(Locale.ROOT);
                            if (seen.add(key)) {
                                distinct.add(row);
                            }
                        }
                        ((kotlinx.coroutines.CancellableContinuation) target).resumeWith(distinct);
                        return;
                    }
                    // No topics: fall back to the top hashtags
                    addHashtags(list, json.optJSONArray("topHashtagsDay"));
                    // The week and two-week arrays follow the day array. After deduplication, a
                    // tag keeps the casing and count from the earliest array that has it.
                    addHashtags(list, json.optJSONArray("topHashtagsWeek"));
                    addHashtags(list, json.optJSONArray("topHashtagsTwoWeeks"));
                } catch (Throwable e) {
                }
                // Also reached after an exception, so the continuation is resumed on every path
                // except the early blank-body return.
                HashSet seen = new HashSet<>();
                ArrayList distinct = new ArrayList<>();
                for (Object row : list) {
                    String key = ((TrendRow) row).tag.toLowerCase(Locale.ROOT);
                    if (seen.add(key)) {
                        distinct.add(row);
                    }
                }
                ((kotlinx.coroutines.CancellableContinuation) target).resumeWith(distinct);
                return;
            }
            default:
                handleResponse((JSONObject) obj);
                return;
        }
    }

    /**
     * Kind numbers here differ from handleResponse: the stream fragment is kind 1 there but 3
     * here, and the support fragment is kind 2 there but 4 here.
     */
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                Log.e("Username()", error.toString());
                return;
            case 1:
                Log.e("Email()", error.toString());
                return;
            // Only clears the settings loading state; unlike the response path, the session is
            // left as it was.
            case 2:
                LogoutDialogClickListener logoutHolder = (LogoutDialogClickListener) obj;
                SettingsFragment settingsFragment = logoutHolder.owner.fragment;
                settingsFragment.loading = Boolean.FALSE;
                settingsFragment.dismissLoading();
                return;
            case 3:
                StreamFragment streamFragment = (StreamFragment) obj;
                if (streamFragment.isAdded() && streamFragment.getActivity() != null) {
                    streamFragment.refreshUi();
                    Log.e("STREAM error", error.toString());
                    return;
                } else {
                    Log.e("ERROR", "StreamFragment Not Added to Activity");
                    return;
                }
            case 4:
                // Resets the same fields as the failed-ticket path of handleResponse, then shows
                // the loading-error toast without checking isAdded.
                SupportFragment supportFragment = (SupportFragment) obj;
                supportFragment.sending = Boolean.FALSE;
                supportFragment.hideProgressDialog();
                Toast.makeText(supportFragment.getActivity(),supportFragment.getText(R.string.error_data_loading), Toast.LENGTH_SHORT).show();
                return;
            case 5:
                ItemStreamFragment itemStreamFragment = (ItemStreamFragment) obj;
                if (itemStreamFragment.isAdded() && itemStreamFragment.getActivity() != null) {
                    itemStreamFragment.updateView();
                    Log.e("STREAM error", error.toString());
                    return;
                } else {
                    Log.e("ERROR", "ViewItemFragment Not Added to Activity");
                    return;
                }
            case 6:
                Toast.makeText(((FeedAdapter) obj).context, "در ثبت نظر مشکلی به وجود آمده است", Toast.LENGTH_SHORT).show();
                return;
            case 7:
                Toast.makeText(((BlockedListAdapter) ((ListActionListener) obj).owner).activity.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                return;
            // Resumes the waiting coroutine with {"error": true, "error_description": message},
            // using "network" when the error has no message, so callers read failures in one
            // shape.
            case 8:
                try {
                    kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) obj;
                    JSONObject result = new JSONObject().put("error", true);
                    String message = error.getMessage();
                    if (message != null) {
                        continuation.resumeWith(
                            result.put("error_description", message)
                        );
                        return;
                    }
                    String str = "network";
                    result.put("error_description", str);
                    continuation.resumeWith(result);
                } catch (JSONException e) {
                    // A JSONException from put is rethrown unchecked through sneakyThrow, so this
                    // listener method keeps its signature.
                    throw sneakyThrow(e);
                }
                return;
            // Any other kind treats target as the verify screen and only shows the send-error
            // toast.
            default:
                // Toast: "خطا در ارسال کد" (Error sending code)
                Toast.makeText((verify) obj, "خطا در ارسال کد", Toast.LENGTH_SHORT).show();
                return;
        }
    }

    /**
     * Compresses the decoded bitmap with target as the Bitmap.CompressFormat and kind as the
     * quality, so kind 80 means quality 80. The input resource is recycled only after compress,
     * since the bitmap must stay readable while it is encoded; the bytes go back in a new
     * resource.
     */
    @Override
    public com.bumptech.glide.load.engine.Resource transcode(com.bumptech.glide.load.engine.Resource resource, com.bumptech.glide.load.Options options) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ((Bitmap) resource.get()).compress((Bitmap.CompressFormat) this.target, this.kind, byteArrayOutputStream);
        resource.recycle();
        return new com.bumptech.glide.load.resource.bytes.BytesResource(byteArrayOutputStream.toByteArray());
    }

    /**
     * kind is the cursor. For a two-element list, next returns index 0 and then 1; kind is then 2
     * and hasNext is false.
     */
    public boolean hasNext() {
        return this.kind < ((List) this.target).size();
    }

    /**
     * The index is read before kind advances. Past the end this throws NoSuchElementException
     * rather than letting List.get fail.
     */
    public okhttp3.Route next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        List list = (List) this.target;
        int index = this.kind;
        this.kind = index + 1;
        return (okhttp3.Route) list.get(index);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable leaves unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(e), which tells the
        // compiler the path ends.
        throw (T) thrown;
    }
}
