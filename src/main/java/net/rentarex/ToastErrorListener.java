/*
 * Volley error listener that picks its reaction from the request type number, the same number
 * ItemActions gives the matching ResponseHandler. Type 0 ignores the error and type 3 only logs
 * it. Types 1, 2 and 4 to 7 show a long data loading error toast, and any other type shows a short
 * comment removed message.
 */
package net.rentarex;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import ir.tallarel.network.R;

import com.android.volley.VolleyError;

/**
 * Reacts to a failed request according to the request type it was created for.
 */
public final class ToastErrorListener implements com.android.volley.Response.ErrorListener {

    public final int requestType;
    /**
     * Supplies the context for toasts and is only read for the types that show one.
     */
    public final ItemActions host;

    public ToastErrorListener(ItemActions itemActions, int requestType) {
        this.requestType = requestType;
        this.host = itemActions;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        switch (requestType) {
            case 0:
                break;
            case 3:
                Log.e("newReport", error.toString());
                break;
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7: {
                Context context = host.context;
                Toast.makeText(context, context.getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                break;
            }
            default: {
                Context context = host.context;
                Toast.makeText(context, context.getString(R.string.msg_comment_has_been_removed), Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
