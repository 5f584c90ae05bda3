/*
 * Logs the full-screen events of an interstitial ad. When the ad is dismissed or fails to show, it
 * clears the ad that InterstitialLoadCallback stored on the shared App, so that field no longer
 * holds a used ad.
 */
package ads;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class AdFullScreenCallback extends FullScreenContentCallback{

    /**
     * Its app field is where the loaded interstitial is stored and where this callback clears it.
     */
    public final InterstitialLoadCallback loader;

    public AdFullScreenCallback(InterstitialLoadCallback loader) {
        this.loader = loader;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        loader.app.interstitialAd = null;
        Log.d("admob", "The ad was dismissed.");
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        loader.app.interstitialAd = null;
        Log.d("admob", "The ad failed to show.");
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        Log.d("admob", "The ad was shown.");
    }
}
