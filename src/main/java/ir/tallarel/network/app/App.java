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
    /** The signed-in user's id: the account id under the name the Compose code reads. */
    public long userId;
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
        userId = accountId;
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

    // view
    /** The signed-in account, passed to AccountHelper.putAccountId when a request adds the session. */
    public final App account = this;
    /** 0 active, 2 blocked; set by authorize. */
    public int accountState;
    /** The error_code of the last failed authorize. */
    public int errorCode;
    public String username = "";
    public String fullname = "";
    /** Last known position, from the launcher's location fix. */
    public double lat;
    public double lng;

    /**
     * Takes the session from an auth reply (account.authorize, sign-in, sign-up). Returns false
     * when the reply has "error": true, keeping its error_code in errorCode; the session is kept
     * in SharedPreferences by onSignedIn.
     */
    public boolean authorize(org.json.JSONObject json) {
        try {
            if (json.getBoolean("error")) {
                errorCode = json.optInt("error_code", 0);
                return false;
            }
            accountId = json.getLong("accountId");
            userId = accountId;
            accessToken = json.getString("accessToken");
            accountState = json.optInt("accountState", 0);
            username = json.optString("username", username);
            fullname = json.optString("fullname", fullname);
            errorCode = 0;
            return true;
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Keeps the session that authorize took, so later launches resume it. */
    public static void onSignedIn() {
        getInstance().saveData();
    }

    /** Forgets the stored session. */
    public void logout() {
        accountId = 0;
        userId = 0;
        accessToken = "";
        accountState = 0;
        username = "";
        fullname = "";
        saveData();
    }

    /** The Firebase push token, sent with auth requests as fcm_regId. */
    public String getFcmRegId() {
        return prefs.getString("fcm_regId", "");
    }

    public void setFcmRegId(String token) {
        prefs.edit().putString("fcm_regId", token).apply();
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    // theme
    /** The text size switch of the settings (1 on, 0 off), kept with the other settings. */
    public int getTextSizeStep() {
        return prefs.getInt("textSizeStep", 0);
    }

    public void setTextSizeStep(int step) {
        prefs.edit().putInt("textSizeStep", step).apply();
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

    // feed
    /** 1 when ads are turned off for the account; the feed then weaves in no ads and fetches none. */
    public int hideAds;
}
