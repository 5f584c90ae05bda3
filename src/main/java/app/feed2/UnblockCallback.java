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
            // the row is removed unless the response reports an error
            if (!failed) {
                ((BlackListFragment) ((BlockedListAdapter) this.listener.owner).listener).removeItem(
                        this.position);
                ((BlockedListAdapter) this.listener.owner).notifyDataSetChanged();
            }
        }
    }

    /**
     * position is fixed here and used as is for the later removal.
     */
    public UnblockCallback(ListActionListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }
}
