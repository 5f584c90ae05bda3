/*
 * Builds the form parameters for a request to the given URL and picks one of three parameter sets
 * by mode. Every set passes the map and the key "accountId" to AccountHelper.putAccountId and
 * stores the accessToken of its result. Mode 0 adds clientId and both coordinates. Mode 1 adds a
 * formatted latitude and an empty lng. Any other mode sends clientId with the credentials only.
 */
package ads;

import com.android.volley.Response;

import ir.tallarel.network.app.App;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import util.AccountHelper;
import net.rentarex.ApiRequest;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class ClientParamsRequest extends ApiRequest {
    public final int mode;

    public ClientParamsRequest(String url, Response.Listener listener, Response.ErrorListener errorListener, int mode) {
        // 1 matches Volley's Request.Method.POST value, and null is passed as the body argument.
        super(1, url, null, listener, errorListener);
        this.mode = mode;
    }

    // mode selects which set of request parameters is sent
    @Override
    public final Map getParams() {
        switch (mode){
            case 0:
            {
                Map params = MapsKt.hashMapOf(new Pair("clientId", "1"));
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                // Double.toString keeps the shortest exact form, so a latitude of 35.7 is sent as
                // "35.7".
                params.put("lat", Double.toString(App.getInstance().getLat()));
                params.put("lng", Double.toString(App.getInstance().getLng()));
                return params;
            }
            case 1:
            {
                Map params = new HashMap();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                // %f always prints six decimals, so 35.7 becomes "35.700000". Locale.ENGLISH keeps
                // a period as the decimal separator whatever the device locale is.
                params.put("lat", String.format(Locale.ENGLISH, "%f", App.getInstance().getLat()));
                params.put("lng", "");
                return params;
            }
            default:
            {
                Map params = MapsKt.hashMapOf(new Pair("clientId", "1"));
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                return params;
            }
        }
    }
}
