/*
 * Builds the form parameters for an ApiRequest, choosing the set by the kind given at
 * construction. Kind 0 reads chat and user identifiers from a MediaFragment source and sends value
 * as notifyId. Any other kind sends value as mood. Both sets carry the account id and an access
 * token.
 */
package app.ui;

import com.android.volley.Response;

import ir.tallarel.network.app.App;

import java.util.HashMap;
import java.util.Map;

import net.rentarex.ApiRequest;
import util.AccountHelper;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

public final class ParamsRequest2 extends ApiRequest
{
    public final int value;
    public final int kind;
    public final Object source;

    @Override
    public final Map<String, String> getParams()
    {
        switch (kind)
        {
            default:
            {
                Map<String, String> params = new HashMap<>();

                // The map and the key "accountId" are passed to AccountHelper.putAccountId, and
                // the accessToken field of the returned object becomes the token parameter.
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, params, "accountId").accessToken);
                params.put("mood", Integer.toString(value));

                return params;
            }

            case 0:
            {
                // For kind 0, source must be a MediaFragment, or this cast throws
                // ClassCastException.
                final MediaFragment fragment = (MediaFragment) source;
                final Map<String, String> params = new HashMap<>();

                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, params, "accountId").accessToken);
                params.put("chatId", Integer.toString(fragment.chatId));
                params.put("notifyId", Integer.toString(value));
                params.put("chatFromUserId", Long.toString(fragment.chatFromUserId));
                params.put("chatToUserId", Long.toString(fragment.chatToUserId));

                return params;
            }
        }
    }

    public ParamsRequest2(Object object, String url, Listener responseListener, ErrorListener errorListener, int value, int kind)
    {
        // getParams reads kind, source and value only when the request body is built, after this
        // constructor has set them.
        super(1, url, null, responseListener, errorListener);

        this.kind = kind;
        source = object;
        this.value = value;
    }
}
