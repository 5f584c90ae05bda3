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


    /** Ids of the users whose posts this device hides (kept by db). */
    public final java.util.Set<Long> blockList = new java.util.HashSet<>();
    /** The hidden-users store. */
    public final net.rentarex.HiddenUsers db = new net.rentarex.HiddenUsers(this, blockList);

    // theme
    /** The text size switch of the settings (1 on, 0 off), kept with the other settings. */
    public int getTextSizeStep() {
        return prefs.getInt("textSizeStep", 0);
    }

    public void setTextSizeStep(int step) {
        prefs.edit().putInt("textSizeStep", step).apply();
    }

    // auth
    /** The account's bound phone (989XXXXXXXXX); blank until one is bound. Kept in prefs "phone". */
    public String phone;
    /** Where the phone binding stands (1 = bound) and the number typed for it; kept by commit(). */
    public int authStep;
    public String authPhone;

    public String getPhone() {
        if (phone == null) phone = prefs.getString("phone", "");
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone == null ? "" : phone;
        commit();
    }

    /**
     * Takes the session and own profile from a sign-in or sign-up reply. False when the reply
     * is an error; otherwise the session is kept for later launches.
     */
    public boolean storeAuthResponse(org.json.JSONObject json) {
        if (!authorize(json)) return false;
        phone = json.optString("phone", getPhone());
        onSignedIn();
        commit();
        return true;
    }

    /** Takes the own profile fields of a reply (e.g. account.bindPhone); false when it is an error. */
    public boolean saveUser(org.json.JSONObject json) {
        if (json.optBoolean("error", true)) return false;
        username = json.optString("username", username);
        fullname = json.optString("fullname", fullname);
        phone = json.optString("phone", getPhone());
        saveData();
        commit();
        return true;
    }

    /** Stores the phone and the binding step. */
    public void commit() {
        prefs.edit().putString("phone", getPhone()).putInt("authStep", authStep)
                .putString("authPhone", authPhone == null ? "" : authPhone).apply();
    }

    /** account.signIn with a username (or email or phone) and password; blocks, so call it off the main thread. */
    public org.json.JSONObject signIn(String login, String password) throws Exception {
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("username", login);
        params.put("password", password);
        return postAuth("account.signIn", params);
    }

    /** otp.send: texts a one-time code to the phone; success when error_description is blank. Blocks. */
    public org.json.JSONObject requestCode(String phone) throws Exception {
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("phone", phone);
        return postAuth("otp.send", params);
    }

    /** account.signInPhone with the phone and the code sent to it; the reply is an auth response. Blocks. */
    public org.json.JSONObject verifyCode(String phone, String code) throws Exception {
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        return postAuth("account.signInPhone", params);
    }

    /* Privacy flags of the settings (1 on, 0 off), kept in prefs under their own names. */
    public int getLogPost() {
        return prefs.getInt("logPost", 0);
    }

    public void setLogPost(int value) {
        prefs.edit().putInt("logPost", value).apply();
    }

    public int getHistInfo() {
        return prefs.getInt("histInfo", 0);
    }

    public void setHistInfo(int value) {
        prefs.edit().putInt("histInfo", value).apply();
    }

    public int getFreeFind() {
        return prefs.getInt("freeFind", 0);
    }

    public void setFreeFind(int value) {
        prefs.edit().putInt("freeFind", value).apply();
    }

    public int getHidRev() {
        return prefs.getInt("hidRev", 0);
    }

    public void setHidRev(int value) {
        prefs.edit().putInt("hidRev", value).apply();
    }

    public int getFullScr() {
        return prefs.getInt("fullScr", 0);
    }

    public void setFullScr(int value) {
        prefs.edit().putInt("fullScr", value).apply();
    }

    public int getAllowShowMyGallery() {
        return prefs.getInt("allowShowMyGallery", 0);
    }

    public void setAllowShowMyGallery(int value) {
        prefs.edit().putInt("allowShowMyGallery", value).apply();
    }

    public int getAllowShowMyGifts() {
        return prefs.getInt("allowShowMyGifts", 0);
    }

    public void setAllowShowMyGifts(int value) {
        prefs.edit().putInt("allowShowMyGifts", value).apply();
    }

    public int getAllowShowMyFriends() {
        return prefs.getInt("allowShowMyFriends", 0);
    }

    public void setAllowShowMyFriends(int value) {
        prefs.edit().putInt("allowShowMyFriends", value).apply();
    }

    public int getAllowShowMyInfo() {
        return prefs.getInt("allowShowMyInfo", 0);
    }

    public void setAllowShowMyInfo(int value) {
        prefs.edit().putInt("allowShowMyInfo", value).apply();
    }

    public int getAllowVideoCalls() {
        return prefs.getInt("allowVideoCalls", 0);
    }

    public void setAllowVideoCalls(int value) {
        prefs.edit().putInt("allowVideoCalls", value).apply();
    }

    /** Posts an unauthenticated form (with clientId, appType and fcm_regId) through the request queue and waits for the JSON reply. */
    private org.json.JSONObject postAuth(String method, java.util.Map<String, String> params) throws Exception {
        params.put("clientId", "1");
        params.put("appType", "2");
        params.put("fcm_regId", getFcmRegId());
        com.android.volley.toolbox.RequestFuture<String> future = com.android.volley.toolbox.RequestFuture.newFuture();
        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(
                Request.Method.POST, backendUrl("https://api.example/api/v2/method/" + method), future, future) {
            @Override
            protected java.util.Map<String, String> getParams() {
                return params;
            }
        };
        future.setRequest(request);
        addToRequestQueue(request);
        return new org.json.JSONObject(future.get(30, java.util.concurrent.TimeUnit.SECONDS));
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

    // shell
    public static App instance() {
        return getInstance();
    }

    public int notificationsCount;
    public int messagesCount;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SharedPreferences p = base.getSharedPreferences("tallarel", Context.MODE_PRIVATE);
        phone = p.getString("phone", null);
        notificationsCount = p.getInt("notificationsCount", 0);
        messagesCount = p.getInt("messagesCount", 0);
    }

    public void setNotificationsCount(int count) {
        notificationsCount = count;
        getSharedPreferences("tallarel", Context.MODE_PRIVATE).edit().putInt("notificationsCount", count).apply();
    }

    public void setMessagesCount(int count) {
        messagesCount = count;
        getSharedPreferences("tallarel", Context.MODE_PRIVATE).edit().putInt("messagesCount", count).apply();
    }

    /** Refreshes the own profile from the server (a suspend function for Kotlin callers). */
    public Object syncAccount(kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
        return AccountSyncKt.syncAccount(this, continuation);
    }

    // feed
    /** 1 when ads are turned off for the account; the feed then weaves in no ads and fetches none. */
    public int hideAds;
}
