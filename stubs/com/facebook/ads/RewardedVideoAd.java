// Stand-in for the Meta Audience Network SDK: a plain ad network that always fills; no ads are shown.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    @Override
    void shown(RewardedVideoAdListener listener) {
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }
}
