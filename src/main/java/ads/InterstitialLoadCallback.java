/*
 * Receives the result of an interstitial ad load and keeps it on the shared App. On success it
 * attaches an AdFullScreenCallback, which clears the stored ad after a dismiss or a failed show,
 * and then shows the ad. On failure it clears the stored ad and logs the error's domain, code and
 * message.
 */
package ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import ir.tallarel.network.app.App;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    public final App app;
    public final Activity activity;

    public InterstitialLoadCallback(App app) {
        this.app = app;
        this.activity = null;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        app.interstitialAd = interstitialAd;
        Log.i("admob", "onAdLoaded");
        // The callback is attached before show, so the dismiss and show-failure events reach
        // AdFullScreenCallback.
        interstitialAd.setFullScreenContentCallback(new AdFullScreenCallback(this));
        // Reads back the field that AdFullScreenCallback also clears, and shows only when it is
        // non-null.
        InterstitialAd ad = app.interstitialAd;
        if (ad != null) {
            ad.show(activity);
        }
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        Log.i("admob",adError.getMessage());
        app.interstitialAd = null;
        // Produces text such as "domain: X, code: 3, message: Y", with the code printed as a
        // decimal integer.
        String error = String.format("domain: %s, code: %d, message: %s", adError.getDomain(), adError.getCode(), adError.getMessage());
        Log.e("admob", "onAdFailedToLoad() with error: " + error);
    }
}
