/*
 * Handles a Volley response holding a page of stickers. It fills the fragment's stickers list from
 * the response's items array, then notifies the adapter and swaps the progress bar for the list. A
 * fresh load replaces the list; when the fragment's loadingMore flag is set, the new stickers are
 * appended instead.
 */
package app.ui;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import model.StickerItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChatLoadListener implements com.android.volley.Response.Listener {
    public final MediaFragment fragment;
    public final RecyclerView list;
    public final ProgressBar progress;

    public ChatLoadListener(MediaFragment fragment, RecyclerView list, ProgressBar progress) {
        this.fragment = fragment;
        this.list = list;
        this.progress = progress;
    }

    @Override
    public final void onResponse(Object o) {
        // The response must be a JSONObject. Any other type throws ClassCastException before the
        // try block, so the finally block does not run.
        JSONObject response = (JSONObject) o;
        ProgressBar progress = this.progress;
        RecyclerView list = this.list;
        MediaFragment fragment = this.fragment;
        try {
            if (fragment.isAdded() && fragment.getActivity() != null) {
                // While loadingMore is true, the stickers already held stay in place and the new
                // ones are added after them.
                if (!fragment.loadingMore) {
                    fragment.stickers.clear();
                }
                // A missing error key makes getBoolean throw JSONException. Parsing is then
                // skipped, but the finally block still refreshes the adapter.
                if (!response.getBoolean("error")) {
                    if (response.has("items")) {
                        JSONArray items = response.getJSONArray("items");
                        if (items.length() > 0) {
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject item = (JSONObject) items.get(i);
                                StickerItem stkr = new StickerItem(item);
                                fragment.stickers.add(stkr);
                            }
                        }
                    }
                }
            } else {
                Log.e("ERROR", "ChatFragment Not Added to Activity");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        } finally {
            // The finally block runs after a parse, a JSON failure or the detached case alike, so
            // the adapter is notified even when the fragment is no longer attached.
            Log.d("SUCCESS", "ChatFragment Success Load Stickers");
            fragment.stickersAdapter.notifyDataSetChanged();
            // The adapter's item count decides here, not the stickers list itself, and an empty
            // result leaves the progress bar showing.
            if (fragment.stickersAdapter.getItemCount() != 0) {
                list.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }
        }
    }
}
