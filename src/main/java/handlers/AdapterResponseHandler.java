/*
 * Volley listener for both the success and the error side of the catalogue requests. Each reply's
 * items are appended one by one to the list held by the App singleton. Nothing here clears that
 * list first, so each successful load adds to what is already cached. Both paths end by telling
 * the adapter that all of its data changed.
 */
package handlers;

import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;
import model.Feeling;
import model.GiftItem;
import net.rentarex.ItemActions;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills one of App's cached catalogues from its reply and refreshes the adapter that shows it.
 * kind 1: gifts (gifts.select), kind 2: feelings (feelings.get). A failed load shows a toast.
 */
public final class AdapterResponseHandler implements Response.Listener, Response.ErrorListener {
    public final int kind;
    public final ItemActions host;
    public final RecyclerView.Adapter adapter;

    public AdapterResponseHandler(int kind, ItemActions host, RecyclerView.Adapter adapter) {
        this.kind = kind;
        this.host = host;
        this.adapter = adapter;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        // A reply with "error" true, or with no "items" array, adds nothing but still falls
        // through to the adapter refresh.
        if (!json.optBoolean("error", false)) {
            JSONArray items = json.optJSONArray("items");
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    // Array entries that are not JSON objects are skipped. Any kind other than 1
                    // is filled into the feelings list.
                    if (item == null) continue;
                    if (kind == 1) {
                        App.getInstance().getGiftsList().add(new GiftItem(item));
                    } else {
                        App.getInstance().getFeelingsList().add(new Feeling(item));
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The toast takes its context from host.context. The adapter is still refreshed, so it
        // redraws whatever the list already holds.
        Toast.makeText(host.context, host.context.getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
        adapter.notifyDataSetChanged();
    }
}
