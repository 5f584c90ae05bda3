// Stand-in for the Google Mobile Ads InterstitialAdLoadCallback (play-services-ads 19.7+; the
// registry serves only 19.0.1, which lacks it).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
