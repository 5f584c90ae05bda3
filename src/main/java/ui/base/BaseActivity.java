/*
 * Activity base that applies the app's chosen language before any resources load and keeps a
 * shared loading dialog. attachBaseContext swaps in a context configured for the locale from App,
 * falling back to the system default when none is set, and applyOverrideConfiguration repeats the
 * configuration on older Android versions. onCreate builds the non-cancelable dialog that
 * subclasses show and later close through dismissLoadingDialog.
 */
package ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

import java.util.Locale;

import t7.Adapter;

public abstract class BaseActivity extends AppCompatActivity implements Adapter {
    /**
     * Null until onCreate runs, so dismissLoadingDialog must not be called before then.
     */
    public ProgressDialog loadingDialog;

    @Override
    public final void attachBaseContext(Context baseContext) {
        Locale locale;
        // An empty language string means no language has been chosen, so the system locale is
        // kept.
        if (App.getInstance().getLanguage().length() == 0)
            locale = Locale.getDefault(); // System's default language
        else
            locale = new Locale(App.getInstance().getLanguage());
        // From Android N on, a new configured context replaces the base; older versions change the
        // shared Resources in place instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Configuration resourcesConfiguration = baseContext.getResources().getConfiguration();
            resourcesConfiguration.setLocale(locale);
            baseContext = baseContext.createConfigurationContext(resourcesConfiguration);
        } else {
            Resources resources = baseContext.getResources();
            Configuration resourcesConfiguration = resources.getConfiguration();
            resourcesConfiguration.locale = locale;
            resources.updateConfiguration(resourcesConfiguration, resources.getDisplayMetrics());
        }
        // Must be called exactly once, with the final context; later resource lookups go through
        // it.
        super.attachBaseContext(baseContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.msg_loading));
        loadingDialog.setCancelable(false);
    }

    @Override
    public final void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Only API 24 and 25 take the inner first branch and only versions below 24 take the
        // second; from 26 on the override goes straight to the superclass.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                getApplicationContext().createConfigurationContext(overrideConfiguration);
            } else {
                Resources resources = getBaseContext().getResources();
                resources.updateConfiguration(overrideConfiguration, resources.getDisplayMetrics());
            }
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * Dismiss loading dialog without any error.
     */
    public final void dismissLoadingDialog() {
        // dismiss can throw when the activity window is no longer attached, so a failure is only
        // printed.
        if (loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
