// Stand-in for the Meta Audience Network SDK: a plain ad network that always fills; no ads are shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    @Override
    void shown(InterstitialAdListener listener) {
        listener.onInterstitialDisplayed(this);
        listener.onInterstitialDismissed(this);
    }
}
