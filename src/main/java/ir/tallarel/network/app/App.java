package ir.tallarel.network.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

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
    /**
     * The interface language ("en", "fa"; "" until one is chosen), one setting for both shells: the View screens set
     * languageId and read getLanguage(), the Compose ones go through LanguageSettings (uiLanguage). It is kept where
     * LanguageSettings reads it (prefs tallarel_ui, ui_lang).
     */
    public String languageId = "";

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
        languageId = getSharedPreferences("tallarel_ui", Context.MODE_PRIVATE).getString("ui_lang", "");
        readViewData();
    }

    /** Stores the session and settings. */
    public void saveData() {
        prefs.edit().putLong("accountId", accountId).putString("accessToken", accessToken)
                .putInt("nightMode", nightMode).apply();
        saveViewData();
    }

    public String getLanguage() {
        return languageId;
    }

    public void setLanguage(String lang) {
        languageId = lang;
    }

    public String getUiLanguage() {
        return languageId;
    }

    public void setUiLanguage(String lang) {
        languageId = lang;
    }

    /** Stores the chosen interface language, as LanguageSettings does (the chosen flag with it). */
    public void saveLanguage() {
        getSharedPreferences("tallarel_ui", Context.MODE_PRIVATE).edit().putString("ui_lang", languageId)
                .putBoolean("ui_lang_chosen", true).apply();
    }

    /** Stores the language LanguageSettings has set (uiLanguage), the same one the View screens load their resources in. */
    public void applyUiLanguage() {
        saveLanguage();
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built by hand rather than with Volley.newRequestQueue, whose pre-Gingerbread branch
            // names Apache HTTP classes that newer Android runtimes no longer have.
            requestQueue = new RequestQueue(new com.android.volley.toolbox.DiskBasedCache(new java.io.File(getCacheDir(), "volley")),
                    new com.android.volley.toolbox.BasicNetwork(new com.android.volley.toolbox.HurlStack()));
            requestQueue.start();
        }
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
    /** The interstitial ad last loaded, until it is shown or dismissed. */
    public com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    /** 1 once the server has confirmed the account's phone number (otpPhoneNumber). */
    public int otpVerified;
    public String otpPhoneNumber = "";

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
        phone = "";
        saveData();
        commit();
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


    /** Own profile: display name parts the View screens show for the signed-in account. */
    public String photoUrl = "";
    public String coverUrl = "";
    /** 1 when the account is verified. */
    public int accountVerified;
    /** Account balance, in the units gift prices use. */
    public int balance;
    /** Privacy switches of the account (1 allowed, 0 not), as account.saveSettings keeps them. */
    public int allowComments = 1;
    public int allowGalleryComments = 1;
    public int allowMessages = 1;
    /** The feed the home tab shows: 0 everyone (stream), other values the followed feed. */
    public int feedMode;
    /** The post the user chose to hide last, and the feed alert they closed. */
    public long hiddenItemId;
    public long hiddenAlertId;
    /** Where the user is, for new posts' location (filled by loadAddress). */
    public String country = "";
    public String city = "";
    /** Where media are prepared (photos from the camera, video transcodes, thumbnails). */
    public java.io.File tempDir;
    /** Interface languages the settings offer: lang_id ("en", "fa") and lang_name. */
    public final java.util.ArrayList<java.util.HashMap<String, String>> languages = new java.util.ArrayList<>();
    /** The gifts, feelings and stickers catalogues, as last loaded. */
    public final java.util.ArrayList<model.GiftItem> giftsList = new java.util.ArrayList<>();
    public final java.util.ArrayList<model.Feeling> feelingsList = new java.util.ArrayList<>();
    public final java.util.ArrayList<model.StickerItem> stickers = new java.util.ArrayList<>();
    /** Posts the user deleted on this device, with when. */
    public final DeletedItems database = new DeletedItems();
    /** The one-time prompts: whether each is still shown, and the messaging mode. */
    public final Prompt settings = new Prompt("settingsPrompt");
    public final Prompt otpPrompt = new Prompt("otpPrompt");
    private com.android.volley.toolbox.ImageLoader imageLoader;

    /** A prompt the user can turn off for good; mode is the choice it keeps. */
    public static final class Prompt {
        final String key;
        public Boolean enabled = Boolean.TRUE;
        public int mode;

        Prompt(String key) {
            this.key = key;
        }
    }

    /** Ids of deleted posts and when they were deleted (seconds), kept in prefs "deleted_items". */
    public final class DeletedItems {
        public boolean contains(long id) {
            return getSharedPreferences("deleted_items", Context.MODE_PRIVATE).contains(Long.toString(id));
        }

        public void insert(long id, long deletedAt) {
            getSharedPreferences("deleted_items", Context.MODE_PRIVATE).edit().putLong(Long.toString(id), deletedAt).apply();
        }
    }

    private void readViewData() {
        tempDir = getCacheDir();
        username = prefs.getString("username", "");
        fullname = prefs.getString("fullname", "");
        photoUrl = prefs.getString("photoUrl", "");
        coverUrl = prefs.getString("coverUrl", "");
        accountVerified = prefs.getInt("verify", 0);
        balance = prefs.getInt("balance", 0);
        allowComments = prefs.getInt("allowComments", 1);
        allowGalleryComments = prefs.getInt("allowGalleryComments", 1);
        allowMessages = prefs.getInt("allowMessages", 1);
        feedMode = prefs.getInt("feedMode", 0);
        hiddenItemId = prefs.getLong("hiddenItemId", 0);
        hiddenAlertId = prefs.getLong("hiddenAlertId", 0);
        otpVerified = prefs.getInt("otpVerified", 0);
        otpPhoneNumber = prefs.getString("otpPhoneNumber", "");
        for (Prompt p : new Prompt[]{settings, otpPrompt}) {
            p.enabled = prefs.getBoolean(p.key + "Enabled", true);
            p.mode = prefs.getInt(p.key + "Mode", 0);
        }
        languages.clear();
        String[][] langs = {{"en", "English"}, {"fa", "فارسی"}};
        for (String[] l : langs) {
            java.util.HashMap<String, String> m = new java.util.HashMap<>();
            m.put("lang_id", l[0]);
            m.put("lang_name", l[1]);
            languages.add(m);
        }
    }

    private void saveViewData() {
        SharedPreferences.Editor e = prefs.edit().putString("username", username).putString("fullname", fullname)
                .putString("photoUrl", photoUrl).putString("coverUrl", coverUrl).putInt("verify", accountVerified)
                .putInt("balance", balance).putInt("allowComments", allowComments)
                .putInt("allowGalleryComments", allowGalleryComments).putInt("allowMessages", allowMessages)
                .putInt("feedMode", feedMode).putLong("hiddenItemId", hiddenItemId).putLong("hiddenAlertId", hiddenAlertId)
                .putInt("otpVerified", otpVerified).putString("otpPhoneNumber", otpPhoneNumber);
        for (Prompt p : new Prompt[]{settings, otpPrompt}) {
            e.putBoolean(p.key + "Enabled", p.enabled).putInt(p.key + "Mode", p.mode);
        }
        e.apply();
    }

    /** Puts the account's settings back to their defaults (after a logout or deactivation). */
    public void resetSettings() {
        photoUrl = "";
        coverUrl = "";
        accountVerified = 0;
        balance = 0;
        allowComments = 1;
        allowGalleryComments = 1;
        allowMessages = 1;
        feedMode = 0;
        hiddenItemId = 0;
        hiddenAlertId = 0;
        saveData();
    }

    public String getUsername() {
        return username;
    }

    public String getFullname() {
        return fullname;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public java.util.ArrayList<model.GiftItem> getGiftsList() {
        return giftsList;
    }

    public java.util.ArrayList<model.Feeling> getFeelingsList() {
        return feelingsList;
    }

    public java.util.ArrayList<model.StickerItem> getStickers() {
        return stickers;
    }

    /** Switches the app's resources to a language ("en", "fa"). */
    public void setLocale(String lang) {
        java.util.Locale locale = new java.util.Locale(lang);
        java.util.Locale.setDefault(locale);
        android.content.res.Configuration config = new android.content.res.Configuration(getResources().getConfiguration());
        config.setLocale(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /** Finds the country and city of a position and keeps them for new posts. */
    public void loadAddress(double lat, double lng) {
        try {
            java.util.List<android.location.Address> found = new android.location.Geocoder(this, java.util.Locale.getDefault())
                    .getFromLocation(lat, lng, 1);
            if (found != null && !found.isEmpty()) {
                android.location.Address a = found.get(0);
                country = a.getCountryName() == null ? "" : a.getCountryName();
                city = a.getLocality() == null ? "" : a.getLocality();
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    /** Images for the View screens, kept in a memory cache of 100 entries. */
    public com.android.volley.toolbox.ImageLoader getImageLoader() {
        if (imageLoader == null) {
            final android.util.LruCache<String, android.graphics.Bitmap> cache = new android.util.LruCache<>(100);
            imageLoader = new com.android.volley.toolbox.ImageLoader(getRequestQueue(), new com.android.volley.toolbox.ImageLoader.ImageCache() {
                @Override
                public android.graphics.Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, android.graphics.Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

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
        return prefs.getInt("allowShowMyGallery", 1);
    }

    public void setAllowShowMyGallery(int value) {
        prefs.edit().putInt("allowShowMyGallery", value).apply();
    }

    public int getAllowShowMyGifts() {
        return prefs.getInt("allowShowMyGifts", 1);
    }

    public void setAllowShowMyGifts(int value) {
        prefs.edit().putInt("allowShowMyGifts", value).apply();
    }

    public int getAllowShowMyFriends() {
        return prefs.getInt("allowShowMyFriends", 1);
    }

    public void setAllowShowMyFriends(int value) {
        prefs.edit().putInt("allowShowMyFriends", value).apply();
    }

    public int getAllowShowMyInfo() {
        return prefs.getInt("allowShowMyInfo", 1);
    }

    public void setAllowShowMyInfo(int value) {
        prefs.edit().putInt("allowShowMyInfo", value).apply();
    }

    public int getAllowVideoCalls() {
        return prefs.getInt("allowVideoCalls", 1);
    }

    public void setAllowVideoCalls(int value) {
        prefs.edit().putInt("allowVideoCalls", value).apply();
    }

    /** Posts an unauthenticated form (with clientId, appType and fcm_regId) and waits for the JSON reply. Blocks. */
    private org.json.JSONObject postAuth(String method, java.util.Map<String, String> params) throws Exception {
        params.put("clientId", "1");
        params.put("appType", "2");
        params.put("fcm_regId", getFcmRegId());
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        for (java.util.Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
        okhttp3.Request request = new okhttp3.Request.Builder().url(backendUrl("https://api.example/api/v2/method/" + method))
                .post(form.build()).build();
        // A blocking call, so it goes through OkHttp directly rather than the asynchronous Volley queue.
        try (okhttp3.Response response = authClient().newCall(request).execute()) {
            return new org.json.JSONObject(response.body().string());
        }
    }

    private okhttp3.OkHttpClient authClient;

    private synchronized okhttp3.OkHttpClient authClient() {
        if (authClient == null) {
            authClient = new okhttp3.OkHttpClient.Builder().callTimeout(30, java.util.concurrent.TimeUnit.SECONDS).build();
        }
        return authClient;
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

    /** The name shown for the signed-in user (their full name). */
    public String getDisplayName() {
        return fullname;
    }

    /** The signed-in user's photo. */
    public String getAvatarUrl() {
        return photoUrl;
    }

    // push
    /** The chat whose screen is open (0 when none); a push for it becomes a "message.sync" instead of a notification. */
    public int openChatId;

    /**
     * Keeps a new Firebase token (auth requests send it as fcm_regId) and, while signed in, sends it
     * to the server with account.setFcmRegId; the reply is not needed.
     */
    public void updatePushToken(String token) {
        setFcmRegId(token);
        if (accountId <= 0) return;
        okhttp3.FormBody form = new okhttp3.FormBody.Builder().add("accountId", Long.toString(accountId))
                .add("accessToken", accessToken).add("fcm_regId", token).build();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(backendUrl("https://app.example/api/v2/method/account.setFcmRegId")).post(form).build();
        // Sent in the background (OkHttp, as postAuth); a failure waits for the next token or sign-in.
        authClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, java.io.IOException e) {
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                response.close();
            }
        });
    }

    // chat
    /** The signed-in account's id (0 when signed out); messages with this fromUserId are the user's own. */
    public long getCurrentUserId() {
        return accountId;
    }

    // profile
    /** The signed-in user's bio, as last saved from the profile editor (kept in prefs under "bio"). */
    public String bio = "";
    private final Session session = new Session();

    /** The signed-in session, as the Compose screens read it: a view over this App's own fields. */
    public static Session session() {
        return getInstance().session;
    }

    public final class Session {
        public long getUserId() {
            return userId;
        }

        public long getAccountId() {
            return accountId;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String value) {
            username = value;
        }

        public String getFullName() {
            return fullname;
        }

        public void setFullName(String value) {
            fullname = value;
        }

        public String getCachedFullName() {
            return fullname;
        }

        public void setCachedFullName(String value) {
            fullname = value;
        }

        public String getCachedBio() {
            if (bio.isEmpty()) bio = prefs.getString("bio", "");
            return bio;
        }

        public void setCachedBio(String value) {
            bio = value;
        }

        /** Stores the session, the account's names and the bio. */
        public void save() {
            saveData();
            prefs.edit().putString("bio", bio).apply();
        }

        /** Takes the session from an auth reply and stores it; false when the reply is an error. */
        public boolean saveLogin(org.json.JSONObject json) {
            if (!authorize(json)) return false;
            save();
            return true;
        }
    }

    // knot-hubs
    /** Non-zero while the account has no login/password of its own yet (the next password save creates them). */
    public int passwordCreateMode;
    /** New friends shown on the drawer badge; cleared when the first page of the own friends list loads. */
    public int newFriendsCount;

    // knot-auth
    /**
     * 0 when the account signs in with a login and password; any other value when it has none yet
     * (made another way), so the password screen creates a login and password instead of changing it.
     */
    public int accountMode;

    // knot-post
    /** Sends the user's position to the server (account.setLocation) while signed in; the reply is not needed. */
    public void updateLocation(double lat, double lng) {
        if (accountId <= 0) return;
        okhttp3.FormBody form = new okhttp3.FormBody.Builder().add("accountId", Long.toString(accountId))
                .add("accessToken", accessToken).add("lat", Double.toString(lat)).add("lng", Double.toString(lng)).build();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(backendUrl("https://app.example/api/v2/method/account.setLocation")).post(form).build();
        authClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, java.io.IOException e) {
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                response.close();
            }
        });
    }

    /**
     * Interstitial pacing after posting: one ad every adInterval posts (0: never); adCount counts the
     * posts since the last ad (kept in prefs "adCount"); adUnitId is the interstitial's unit ("": none).
     */
    public static final class AdSettings {
        public int adInterval;
        public int adCount;
        public String adUnitId = "";
    }

    public final AdSettings adSettings = new AdSettings();

    /** Loads an interstitial; ads.InterstitialLoadCallback keeps it on the app and shows it once loaded. */
    public void showInterstitial() {
        if (hideAds == 1 || adSettings.adUnitId.isEmpty()) return;
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, adSettings.adUnitId,
                new com.google.android.gms.ads.AdRequest.Builder().build(), new ads.InterstitialLoadCallback(this));
    }

    /** Keeps the post counter of the interstitial pacing across restarts. */
    public void scheduleAd() {
        prefs.edit().putInt("adCount", adSettings.adCount).apply();
    }

    // knot-chat
    public static final String ACTION_COUNTERS = "ir.tallarel.network.COUNTERS";

    /** Tells the open screens (inside this app only) that the message/notification counts changed. */
    public void updateCounters() {
        android.content.Intent intent = new android.content.Intent(ACTION_COUNTERS);
        intent.setPackage(getPackageName());
        intent.putExtra("messagesCount", messagesCount);
        intent.putExtra("notificationsCount", notificationsCount);
        sendBroadcast(intent);
    }

    // knot-profile
    /** Read by the View profile screen when it shows a loaded profile; nothing in the app sets it (0). */
    public int profileAccess;

    // wave5-nav
    /** Opens an e-mail address from a tapped text in the mail app; nothing happens without one. */
    public void handleText(String text) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:" + text));
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException ignored) {
        }
    }
}
