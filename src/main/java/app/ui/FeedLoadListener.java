/*
 * Handles a feed response. It clears the fragment's items unless loading is set, parses the page
 * with parseFeedPage, and may store the raw response in the cache. When a cached page turns out
 * empty, it requests the live feed once. It ends with finishLoading whenever the fragment is
 * attached.
 */
package app.ui;

import android.util.Log;

import app.cache.CacheManager;
import ir.tallarel.network.app.App;

import org.json.JSONException;
import org.json.JSONObject;

public final class FeedLoadListener implements com.android.volley.Response.Listener {
    public final FeedFragment fragment;
    public final boolean cacheFeed;
    public final boolean skipLoad;

    public FeedLoadListener(FeedFragment fragment, boolean cacheFeed, boolean skipLoad) {
        this.fragment = fragment;
        this.cacheFeed = cacheFeed;
        this.skipLoad = skipLoad;
    }

    @Override
    public final void onResponse(Object o) {
        JSONObject response = (JSONObject) o;
        FeedFragment fragment = this.fragment;
        if (fragment.isAdded() && fragment.getActivity() != null) {
            // With loading set, the parsed page is added to the items already shown instead of
            // replacing them.
            if (!fragment.loading) {
                fragment.items.clear();
            }
            try {
                fragment.parseFeedPage(response);
                // The cache key joins feed_mode_ with the app's current feedMode, so each mode
                // keeps its own page. Any failure while writing the cache is ignored and parsing
                // stands.
                if (cacheFeed && fragment.getActivity() != null) {
                    try {
                        CacheManager.getInstance(fragment.getActivity())
                                .put("feed_mode_" + App.getInstance().feedMode, response.toString());
                    } catch (Exception ignored) {
                    }
                }
                // Cached page was empty: fetch the live stream once
                if (cacheFeed && !skipLoad && fragment.items.isEmpty() && !fragment.pendingFetch) {
                    // pendingFetch is set before the request, so another empty cached response
                    // cannot start a second fetch.
                    fragment.pendingFetch = true;
                    fragment.requestFeed("https://social.example/api/v2/method/stream.get", true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // This runs after parse failures too, but not when the fragment is detached. That
                // path only logs.
                fragment.finishLoading();
            }
        } else {
            Log.e("ERROR", "FeedFragment Not Added to Activity");
        }
    }
}
