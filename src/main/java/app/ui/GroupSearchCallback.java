/*
 * Handles the server reply to a group search. It resets the hosting activity's paging counters,
 * fills the activity's adapter list with GroupItem objects built from the items array, and ends
 * every reply or failure with a call to the activity's onDataLoaded. Mode 0 shows a toast on a
 * parse or network failure, while any other mode only prints or logs it. The activity's loading
 * flag decides whether new items replace or extend the list.
 */
package app.ui;

import com.android.volley.Response;

import android.util.Log;
import android.widget.Toast;

import ir.tallarel.network.GroupSearchActivity;
import ir.tallarel.network.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.android.volley.Response.Listener;
import model.GroupItem;

public final class GroupSearchCallback implements Listener, ErrorListener {
    public final int mode;
    public final GroupSearchActivity activity;

    public GroupSearchCallback(GroupSearchActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        // Both branches pass the reply on unchanged; the mode is checked again inside
        // handleSearchResult.
        switch (this.mode) {
            case 0:
                handleSearchResult((JSONObject) response);
                return;
            default:
                handleSearchResult((JSONObject) response);
                return;
        }
    }

    public void handleSearchResult(JSONObject response) {

        switch (this.mode) {
            case 0:
                try {
                    // When loading is false the reply is a fresh search, so the old list is
                    // dropped; during a load-more it is kept and the new page is appended.
                    if (!this.activity.loading) {
                        this.activity.adapterData.clear();
                    }
                    // Reset before parsing, so a reply whose error flag is set, or that has no
                    // items array, leaves loadedCount at 0 instead of the previous page's size.
                    this.activity.loadedCount = 0;
                    // A missing error, itemsCount, query or itemId key throws JSONException and
                    // skips the items loop; the query value is not stored, but its absence still
                    // stops parsing.
                    if (!response.getBoolean("error")) {
                        //Count of all items which should be loaded
                        this.activity.itemsCount = response.getInt("itemsCount");
                        //Part of query which data is requested
                        response.getString("query");
                        //last item's id for data loading
                        this.activity.itemId = response.getInt("itemId");

                        if (response.has("items")) {
                            JSONArray items = response.getJSONArray("items");
                            this.activity.loadedCount = items.length();
                            if (this.activity.loadedCount > 0) {
                                for (int i = 0; i < items.length(); i++) {
                                    // Each element must be a JSON object; anything else throws
                                    // ClassCastException, which the JSONException handler does not
                                    // catch, though the finally block still runs.
                                    JSONObject group = (JSONObject) items.get(i);
                                    GroupItem item = new GroupItem(group);
                                    this.activity.adapterData.add(item);
                                }
                            }
                        }
                    }
                } catch (JSONException JsonEx) {
                    JsonEx.printStackTrace();
                    Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                } finally {
                    // The finally block notifies the activity once for each reply, whether parsing
                    // succeeded or threw.
                    this.activity.onDataLoaded();
                }
            break;

            default:
                try {
                    if (!this.activity.loading) {
                        this.activity.adapterData.clear();
                    }
                    this.activity.loadedCount = 0;
                    if (!response.getBoolean("error")) {
                        //Count of all items which should be loaded
                        this.activity.itemsCount = response.getInt("itemsCount");
                        //last item's id for data loading
                        this.activity.itemId = response.getInt("itemId");

                        if (response.has("items")) {
                            JSONArray items = response.getJSONArray("items");
                            this.activity.loadedCount = items.length();
                            if (this.activity.loadedCount > 0) {
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject group = (JSONObject) items.get(i);
                                    GroupItem item = new GroupItem(group);
                                    this.activity.adapterData.add(item);
                                }
                            }
                        }
                    }
                } catch (JSONException JsonEx) {
                    JsonEx.printStackTrace();
                } finally {
                    this.activity.onDataLoaded();
                }
            break;
        }
        
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        switch (this.mode) {
            case 0:
                // A network failure also ends with onDataLoaded and leaves the list and counters
                // untouched.
                this.activity.onDataLoaded();
                Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
            break;
            
            default:
                this.activity.onDataLoaded();
                Log.e("GROUPS PRELOAD ERROR", error.toString());
            break;
        }

    }
}
