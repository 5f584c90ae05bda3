/*
 * Entry screen that decides between restoring a saved session and offering login or signup.
 * onCreate builds the layout, asks for the push token, and asks for the last location only when
 * GPS is enabled and fine-location permission is already granted; both results go to
 * TokenListener. It also wires the buttons and the language toggle and applies the status-bar
 * colour and night mode from App. onStart then either queues an authorize request, opens
 * TallarelComposeActivity, or calls showAuthOptions. onStart relies on the views that onCreate
 * found.
 */
package ir.tallarel.network;

import app.i18n.LanguageSettings;
import app.i18n.Language;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.messaging.FirebaseMessaging;

import ir.tallarel.network.app.App;

import java.util.Locale;

import app.ui.ParamsRequest;
import app.ui.TokenListener;
import app.ui.ButtonHandler;

import tr.com.harunkor.gifviewplayer.GifMovieView;

import ui.base.BaseActivity;

import callbacks.ResponseHandler;

public class AppActivity extends BaseActivity {

    public static final int DEFAULT_FLAG = 0;

    public TextView hintText;
    public TextView descriptionText;
    public ProgressBar progressBar;
    public Button loginButton;
    public Button signupButton;
    public FusedLocationProviderClient locationClient;
    public Location lastLocation;

    /**
     * Uses English only when the language code starts with "en" in any case, so "EN-us" gives
     * English. A null or blank code, or any other code such as "de", gives fa. Lowercasing with
     * Locale.US keeps the result independent of the device locale's case rules.
     */
    public final void showAuthOptions() {
        boolean fa;
        String lang = App.getInstance().getLanguage();
        if (lang == null || lang.trim().isEmpty()) {
            lang = "fa";
        }
        fa = !lang.toLowerCase(java.util.Locale.US).startsWith("en");

        // A copied configuration gives a context in the chosen locale, so the login label resolves
        // in that language without changing the activity's own configuration.
        Configuration config = new Configuration(getResources().getConfiguration());
        config.setLocale(new Locale(fa ? "fa" : "en"));
        Context ctx = createConfigurationContext(config);

        if (loginButton != null) {
            loginButton.setText(ctx.getText(R.string.action_login));
        }
        if (signupButton != null) {
            // The remaining labels come from inline literals instead of resources, so only the fa
            // and en texts exist for them.
            if (fa) {
                signupButton.setText("\u0627\u06cc\u062c\u0627\u062f \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc");
            } else {
                signupButton.setText("Create account");
            }
        }
        if (hintText != null) {
            if (fa) {
                hintText.setText("\u0642\u0628\u0644\u0627\u064b \u062b\u0628\u062a \u0646\u0627\u0645 \u06a9\u0631\u062f\u0647\u200c\u0627\u06cc\u062f\u061f");
            } else {
                hintText.setText("Already have an account?");
            }
        }
        if (descriptionText != null) {
            if (fa) {
                descriptionText.setText(" \u0628\u0628\u06cc\u0646\u06cc\u062f \u0627\u0644\u0622\u0646 \u062f\u0631 \u062f\u0646\u06cc\u0627 \u0686\u0647 \u062e\u0628\u0631 \u0627\u0633\u062a. ");
            } else {
                descriptionText.setText("See what's happening in the world right now.");
            }
        }

        // Hides the spinner and reveals the choices. Unlike the text setters above, these lines
        // expect every view to have been found in onCreate.
        progressBar.setVisibility(View.GONE);
        loginButton.setVisibility(View.VISIBLE);
        signupButton.setVisibility(View.VISIBLE);
        descriptionText.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.VISIBLE);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //show activity content
        setContentView(R.layout.activity_app);
        GifMovieView gifMovieView = (GifMovieView) findViewById(R.id.gifViewPlayer);

        // The token arrives asynchronously and is handled by TokenListener with code 0.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new TokenListener(this, 0));

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        boolean gpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gpsStatus && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)) {
            locationClient = LocationServices.getFusedLocationProviderClient(this);
            // Passing the activity scopes the listener to it, so the Task API removes it when the
            // activity stops.
            locationClient.getLastLocation()
                    .addOnCompleteListener(this, new TokenListener(this, 1));

        }

        loginButton = findViewById(R.id.loginBtn);
        signupButton = findViewById(R.id.signupBtn);

        TextView langSwitch = findViewById(R.id.langSwitch);
        if (langSwitch != null) {
            // The toggle shows the language it will switch to. The current value is captured here;
            // a click saves the other language, and recreate() runs onCreate again so the new
            // label and texts appear.
            Language current = LanguageSettings.INSTANCE.loadLanguage(this);
            boolean fa = current == Language.FA;
            langSwitch.setText(fa ? "EN" : "\u0641\u0627");
            // Switches the interface language between fa and en and reloads the screen in it.
            langSwitch.setOnClickListener(v -> {
                LanguageSettings.INSTANCE.saveLanguage(this, fa ? Language.EN : Language.FA);
                recreate();
            });
        }

        descriptionText = findViewById(R.id.textView41);
        hintText = findViewById(R.id.textView40);
        progressBar = findViewById(R.id.progressBar);

        loginButton.setOnClickListener(new ButtonHandler(this, 0));
        signupButton.setOnClickListener(new ButtonHandler(this, 1));


        //setting up status bar color
        int currentApiVersion = Build.VERSION.SDK_INT;

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        if (currentApiVersion >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(this.getColor(R.color.app_bg));

        } else {
            window.setStatusBarColor(this.getApplicationContext().getResources().getColor(R.color.app_bg));
        }
        // Only a stored value of 1 turns night mode on; any other value turns it off. The setting
        // applies to the whole app.
        if (App.getInstance().nightMode == 1)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Three cases. Connected with a stored account authorizes in the background; a stored
        // account while offline goes straight to the compose screen; no account (accountId 0)
        // shows the auth options whatever the connection state.
        if (App.getInstance().isConnected() && App.getInstance().accountId != 0) {
            //no login is needed, make a background request to authorize existing user
            progressBar.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            signupButton.setVisibility(View.GONE);
            descriptionText.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);

            // The spinner stays visible and the choices hidden while the request runs. Both
            // handlers passed to the request use code 1.
            ParamsRequest request = new ParamsRequest(
                    this,
                    "https://api.example/api/v2/method/account.authorize",
                    new ResponseHandler(this, 1),
                    new ResponseHandler(this, 1),
                    1);

            App.getInstance().addToRequestQueue(request);

        } else if (App.getInstance().accountId != 0) {
            Intent intent = new Intent(this, TallarelComposeActivity.class);
            // Clearing the task leaves the compose screen as the only activity, and finish removes
            // this one as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(intent);
            this.finish();
        } else {
            // No valid session: render auth options inline and let user choose.
            showAuthOptions();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The item id is read but not used; every item goes to default processing.
        item.getItemId();

        //action was not found, do default processing
        return super.onOptionsItemSelected(item);
    }
}
