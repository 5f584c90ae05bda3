/*
 * Volley POST request (method 1 given to ApiRequest) whose form body is built in getParams from
 * the source object, cast according to kind. Kinds 0 to 5 start a fresh map and add the
 * accessToken returned by AccountHelper.putAccountId, which also receives that map and the key
 * accountId. Kind 6 hands back a caller-supplied map, and the second constructor is the way to get
 * that kind.
 */
package app.ui;

import com.android.volley.Response;

import ir.tallarel.network.SupportFragment;
import ir.tallarel.network.app.App;
import ir.tallarel.network.verify;
import net.rentarex.ApiRequest;
import app.feed2.ActionClickListener;
import model.BlockedUser;
import model.FeedItem;
import util.AccountHelper;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.util.HashMap;
import java.util.Map;

/**
 * POST request whose parameters are taken from the source object; the kind
 * tells which parameters are sent.
 */
public final class FormRequest extends ApiRequest {

    /**
     * Picks the getParams branch and so the type source must have; any value outside 0 to 6 takes
     * the phone-number branch.
     */
    public final int kind;
    /**
     * Cast per kind: 1 StreamFragment, 2 SupportFragment, 3 ItemStreamFragment, 4
     * ActionClickListener, 5 ListActionListener, 6 HashMap, any other verify; a mismatched pair
     * throws ClassCastException when getParams runs.
     */
    public final Object source;

    public FormRequest(Object source, String url, Listener responseListener, ErrorListener errorListener, int kind) {

        // Method 1 is Volley's POST, so the values from getParams are sent as the form body.
        super(1, url, null, responseListener, errorListener);
        this.kind = kind;
        this.source = source;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params;
        Object obj = source;
        switch (kind) {
            case 0:
                // Copying the singleton map into a HashMap keeps it mutable for the accessToken
                // put that follows; kind 0 is the only branch sending clientId.
                params = new HashMap(java.util.Collections.singletonMap("clientId", "1"));
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance()
                                                                   .accountId, params, "accountId").accessToken);
                break;
            case 1:
                StreamFragment fragment = (StreamFragment)
                        obj;
                params = new HashMap<>();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, params, "accountId").accessToken);
                // lastItemId is an int, while kinds 3 and 4 send long ids.
                params.put("itemId", Integer.toString(fragment.lastItemId));
                params.put("language", App.getInstance().getLanguage());
                break;
            case 2:
                params = new HashMap<>();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, params, "accountId").accessToken);
                SupportFragment fr = (SupportFragment) obj;
                params.put("email", fr.email);
                params.put("subject", fr.subject);
                params.put("detail", fr.detail);
                break;
            case 3:
                params = new HashMap<>();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, params, "accountId").accessToken);
                params.put("itemId", Long.toString(((ItemStreamFragment) obj).itemId));
                // Unlike kind 1, the language is fixed to en instead of being read from App.
                params.put("language", "en");
                break;
            case 4:
                params = new HashMap<>();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, params, "accountId").accessToken);
                // Every kind 4 request sends itemType 2.
                params.put("itemType", Integer.toString(2));
                params.put("itemId", Long.toString(((FeedItem) ((ActionClickListener) obj).item).id));
                break;
            case 5:
                params = new HashMap<>();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, params, "accountId").accessToken);
                params.put("profileId", Long.toString(((BlockedUser)
                        ((ListActionListener) obj).item).id));
                break;
            case 6:
                // The caller's map is returned as the same object, with no accessToken added here.
                return (HashMap<String, String>) obj;
            default:
                params = new HashMap<>();
                params.put("userid", Long.toString(App.getInstance().accountId));
                // A leading 0 is prepended to the typed digits, so input 9123456789 is sent as
                // 09123456789; this branch sends userid and phone but no token.
                params.put("phone", "0" + ((verify) obj).phoneNumberInput.getText());
                break;
        }
        return params;
    }

    /**
     * Builds a kind 6 request whose body is exactly params.
     */
    public FormRequest(String url, HashMap<String, String> params,
                              ApiCallback responseListener, ApiCallback errorListener) {

        super(1, url, null, responseListener, errorListener);
        kind = 6;
        source = params;
    }
}
