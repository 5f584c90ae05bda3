/*
 * Turns a JSON feed response into FeedItems and PlayerControllers on the owning MediaFragment. On
 * a fresh load (loadingMore false) it clears the items and puts a new MediaAdapter on the view
 * pager, while a load-more appends to what is there. Items whose id App's database already
 * contains are skipped. Once the fragment is attached, onLoadFinished runs afterwards even if
 * parsing fails.
 */
package app.ui;

import com.android.volley.Response;

import android.util.Log;

import app.feed2.MediaAdapter;

import ir.tallarel.network.app.App;

import model.FeedItem;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NewPostListener implements Response.Listener {
    public final MediaFragment fragment;

    @Override // net.listener.Response.Listener
    public final void onResponse(final Object obj) {
        JSONObject object = (JSONObject) obj;
        MediaFragment fragment = this.fragment;

        // The response is dropped if the fragment is detached, because building a new adapter
        // needs its child fragment manager and lifecycle.
        if(fragment.isAdded() && fragment.getActivity() != null) {
            if(!fragment.loadingMore) {
                Log.e("newPost", "asd");
                fragment.items.clear();
                fragment.adapter = new MediaAdapter(fragment.getChildFragmentManager(), fragment.getLifecycle());
                fragment.viewPager.setAdapter(fragment.adapter);
            }

            try {
                // itemCount is reset first, so an error response, a missing "items" key or a parse
                // failure leaves it at 0.
                fragment.itemCount = 0;
                if(!object.getBoolean("error")) {
                    fragment.itemId = object.getInt("itemId");

                    if (object.has("items")) {
                        JSONArray items = object.getJSONArray("items");

                        // itemCount counts every item in the response, including skipped ones. For
                        // example, 5 items with 2 already stored give itemCount 5 but only 3 new
                        // entries.
                        fragment.itemCount = items.length();

                        if(fragment.itemCount > 0) {
                            for(int i = 0; i < items.length(); i++) {
                                JSONObject item = (JSONObject) items.get(i);
                                FeedItem feedItem = new FeedItem(item);

                                Log.e("newPost cnt", Integer.toString(fragment.itemCount));

                                // The item and its controller are appended in the same step, so
                                // the two lists grow together.
                                if(!App.getInstance().database.contains(feedItem.id)) {
                                    fragment.items.add(feedItem);
                                    fragment.adapter.controllers.add(new PlayerController(feedItem, fragment.playerHost, fragment.playerOptions));
                                }
                            }
                        }

                    }
                }

            }catch (JSONException e) {
                e.printStackTrace();
            } finally {
                Log.e("NewPost", object.toString());
                fragment.onLoadFinished();
            }
        } else {
            Log.e("ERROR", "MediaFragment Not Added to Activity");
        }

    }

    public NewPostListener(MediaFragment mediaFragment) {
        this.fragment = mediaFragment;
    }
}
