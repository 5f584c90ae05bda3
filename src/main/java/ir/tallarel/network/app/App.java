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

    // theme
    /** The text size switch of the settings (1 on, 0 off), kept with the other settings. */
    public int getTextSizeStep() {
        return prefs.getInt("textSizeStep", 0);
    }

    public void setTextSizeStep(int step) {
        prefs.edit().putInt("textSizeStep", step).apply();
    }
}
