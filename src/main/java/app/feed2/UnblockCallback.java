package app.feed2;

import ir.tallarel.network.BlackListFragment;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.ListActionListener;
import com.android.volley.Response.Listener;

/**
 * Handles the reply to an unblock request for the row at position.
 */
public final class UnblockCallback implements Listener {
    public final ListActionListener listener;
    public final int position;

    @Override
    public final void onResponse(Object o) {
        JSONObject res = (JSONObject) o;
        boolean failed = false;
        try {
            // Only reads "error". A missing or non-boolean value throws JSONException, which is
            // just printed.
            failed = res.getBoolean("error");
        } catch (JSONException ex) {
            ex.printStackTrace();
        } finally {
            // The row is found by its entry, as an earlier reply may have moved it.
            BlackListFragment fragment = (BlackListFragment) ((BlockedListAdapter) this.listener.owner).listener;
            int index = fragment.items.indexOf(this.listener.item);
            // the row is removed unless the response reports an error
            if (!failed && index >= 0) {
                fragment.removeItem(index);
                ((BlockedListAdapter) this.listener.owner).notifyDataSetChanged();
            }
        }
    }

    /**
     * position is the row's place when Unblock was tapped; the reply removes the row's entry.
     */
    public UnblockCallback(ListActionListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }
}
