package w1;

import android.util.Log;

import com.android.volley.Response;

/**
 * Success listener of the fire-and-forget item actions (ItemActions and the dialogs that reuse
 * its requests). The screens update themselves before the request is sent, so a reply is only
 * logged. kind: 2 friend request rejected, 3 report, 4 gallery item removed, 5 post removed,
 * 6 favorite added, 7 favorite removed, 8 comment removed.
 */
public final class ResponseHandler implements Response.Listener<Object> {
    public final int kind;

    public ResponseHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResponse(Object response) {
        Log.d("ItemAction" + kind, String.valueOf(response));
    }
}
