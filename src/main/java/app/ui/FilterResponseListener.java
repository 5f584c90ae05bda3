/*
 * Fills FilterFragment's list from a people reply. Both kinds are handled the same way, except
 * that only search replies update the total count.
 */
package app.ui;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.UserProfile;

/**
 * Reply to FilterFragment's people requests (FeedItemRequest): kind 0 the preload list, kind 1 the
 * search results. A first page (loadingMore false) replaces the list; later pages append.
 */
public final class FilterResponseListener implements Response.Listener, Response.ErrorListener {
    public final FilterFragment fragment;
    public final int kind;

    public FilterResponseListener(FilterFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onResponse(Object response) {
        FilterFragment f = fragment;
        // A reply that arrives after the fragment has left its activity is dropped, because
        // loadingComplete touches its views.
        if (!f.isAdded() || f.getActivity() == null) return;
        if (!f.loadingMore) {
            f.items.clear();
        }
        // Reset before parsing, so an error reply or a bad reply leaves 0, and loadingComplete
        // then sets viewMore to false.
        f.loadedCount = 0;
        try {
            JSONObject json = (JSONObject) response;
            if (!json.getBoolean("error")) {
                if (kind != 0) {
                    f.itemsCount = json.optInt("itemsCount");
                }
                // The server's cursor for the next page.
                f.itemId = json.getInt("itemId");
                if (json.has("items")) {
                    JSONArray items = json.getJSONArray("items");
                    f.loadedCount = items.length();
                    for (int i = 0; i < items.length(); i++) {
                        f.items.add(new UserProfile(items.getJSONObject(i)));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs even after a JSONException or a reply with error set to true, so the spinner
            // always stops.
            f.loadingComplete();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("FilterFragment", String.valueOf(error));
        if (fragment.isAdded() && fragment.getActivity() != null) {
            fragment.loadingComplete();
        }
    }
}
