// Stand-in for the Google Mobile Ads (AdMob) SDK: a plain ad network that always fills; no ads are shown.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
