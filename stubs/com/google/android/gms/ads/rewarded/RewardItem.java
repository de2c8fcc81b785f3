// Stand-in for the Google Mobile Ads (AdMob) SDK: a plain ad network that always fills; no ads are shown.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    private final String type;
    private final int amount;

    public RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }
}
