// Stand-in for the Google Mobile Ads LoadAdError (play-services-ads 19.7+; the registry serves
// only 19.0.1, which lacks it).
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
