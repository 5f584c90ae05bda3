package net.rentarex;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for requests whose body is a single JSON object. Subclasses build their form parameters in
 * g.
 */
public abstract class ApiRequest extends v0.n_2 {
    public final v0.q_2 listener;
    public final Map params;

    public ApiRequest(int method, String url, Map params, v0.q_2 successListener, v0.p_2 errorListener) {
        super(method, ir.tallarel.network.app.App.backendUrl(url), errorListener);
        this.listener = successListener;
        this.params = params;
    }

    @Override
    public final void b(Object response) {
        // But alwayes response is in form of JSONObject
        JSONObject jsonObject = (JSONObject) response;
        // p only yields JSONObject results, so this cast holds.
        listener.i(jsonObject);
    }

    @Override
    public final r.c_2 p(v0.l_2 response) {
        try {
            // The whole body is parsed as one JSON object. Bad encoding or text that is not an
            // object becomes an error result rather than an exception.
            String jsonString = new String(response.a, w0.f.b(response.b));
            JSONObject jsonData = new JSONObject(jsonString);
            v0.b_2 cache = w0.f.a(response);
            return new r.c_2(jsonData, cache);
        } catch (UnsupportedEncodingException e) {
            return new r.c_2(new v0.k_2(e));
        } catch (JSONException je) {
            return new r.c_2(new v0.k_2(je));
        }
    }
}
