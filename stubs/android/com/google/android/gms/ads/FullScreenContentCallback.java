// Stand-in for the Google Mobile Ads FullScreenContentCallback (play-services-ads 19.7+; the
// registry serves only 19.0.1, which lacks it).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
