package ir.tallarel.network.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: the signed-in session and settings (kept in SharedPreferences), the Volley
 * request queue, connectivity and the interface language.
 */
public class App extends Application {
    private static App instance;

    public SharedPreferences prefs;
    private RequestQueue requestQueue;

    public long accountId;
    public String accessToken = "";
    public int nightMode;
    public String language = "";
    public String uiLanguage = "fa";

    public static synchronized App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefs = getSharedPreferences("tallarel", Context.MODE_PRIVATE);
        readData();
    }

    /** Loads the stored session and settings. */
    public void readData() {
        accountId = prefs.getLong("accountId", 0);
        accessToken = prefs.getString("accessToken", "");
        nightMode = prefs.getInt("nightMode", 0);
        language = prefs.getString("language", "");
        uiLanguage = getSharedPreferences("tallarel_ui", Context.MODE_PRIVATE).getString("ui_lang", "fa");
    }

    /** Stores the session and settings. */
    public void saveData() {
        prefs.edit().putLong("accountId", accountId).putString("accessToken", accessToken)
                .putInt("nightMode", nightMode).putString("language", language).apply();
    }

    public String getLanguage() {
        return language;
    }

    /** Makes the chosen interface language the one that screens load their resources in. */
    public void applyUiLanguage() {
        language = uiLanguage;
        saveData();
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    // api
    /** Backend base URL, e.g. "http://10.0.2.2:8080"; "" keeps the code's own URLs. Kept in prefs "tallarel" key "backend_base_url". */
    public String backendBaseUrl;

    private static final java.util.regex.Pattern BACKEND_HOST =
            java.util.regex.Pattern.compile("^(https://([A-Za-z0-9-]+\\.)*example|wss://realtime\\.example)(?=[/?#:]|$)(:\\d+)?");

    public String getBackendBaseUrl() {
        if (backendBaseUrl == null) {
            backendBaseUrl = getSharedPreferences("tallarel", Context.MODE_PRIVATE).getString("backend_base_url", "");
        }
        return backendBaseUrl;
    }

    public void setBackendBaseUrl(String url) {
        backendBaseUrl = url == null ? "" : url.trim();
        getSharedPreferences("tallarel", Context.MODE_PRIVATE).edit().putString("backend_base_url", backendBaseUrl).apply();
    }

    /**
     * With a base URL set, swaps the scheme and host of an https://*.example (or wss://realtime.example) URL for it,
     * keeping path and query; websocket URLs get ws/wss. Other URLs, and every URL while the setting is "", pass unchanged.
     */
    public static String backendUrl(String url) {
        App app = instance;
        String base = app == null ? "" : app.getBackendBaseUrl();
        if (url == null || base == null || base.isEmpty()) return url;
        java.util.regex.Matcher m = BACKEND_HOST.matcher(url);
        if (!m.find()) return url;
        while (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        if (url.startsWith("wss:")) {
            if (base.startsWith("https:")) base = "wss:" + base.substring(6);
            else if (base.startsWith("http:")) base = "ws:" + base.substring(5);
        }
        return base + url.substring(m.end());
    }
}
