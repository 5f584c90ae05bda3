/*
 * Base Volley request that treats every response body as one JSON object and passes it to the
 * success listener. The constructor turns the given url into the full address through
 * App.backendUrl. parseNetworkResponse decodes the bytes with the charset named in the response
 * headers, builds the JSONObject and attaches the cache entry, and deliverResponse then hands that
 * object on. Subclasses supply the form fields by overriding getParams.
 */
package net.rentarex;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for requests whose body is a single JSON object. Subclasses build their form parameters in
 * getParams.
 */
public abstract class ApiRequest extends com.android.volley.Request {
    public final com.android.volley.Response.Listener listener;
    /**
     * Stored as given; the subclasses shown pass null and build their fields in getParams instead.
     */
    public final Map params;

    public ApiRequest(int method, String url, Map params, com.android.volley.Response.Listener successListener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, ir.tallarel.network.app.App.backendUrl(url), errorListener);
        this.listener = successListener;
        this.params = params;
    }

    @Override
    public final void deliverResponse(Object response) {
        // But alwayes response is in form of JSONObject
        JSONObject jsonObject = (JSONObject) response;
        // The cast holds for responses produced by parseNetworkResponse, because success is only
        // ever built there with a JSONObject.
        listener.onResponse(jsonObject);
    }

    @Override
    public final com.android.volley.Response parseNetworkResponse(com.android.volley.NetworkResponse response) {
        try {
            // A decoding or JSON syntax failure becomes a ParseError, which Volley sends to the
            // error listener instead of deliverResponse.
            String jsonString = new String(response.data, com.android.volley.toolbox.HttpHeaderParser.parseCharset(response.headers));
            JSONObject jsonData = new JSONObject(jsonString);
            com.android.volley.Cache.Entry cache = com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response);
            return com.android.volley.Response.success(jsonData, cache);
        } catch (UnsupportedEncodingException e) {
            return com.android.volley.Response.error(new com.android.volley.ParseError(e));
        } catch (JSONException je) {
            return com.android.volley.Response.error(new com.android.volley.ParseError(je));
        }
    }
}
