// Stand-in for the Unity Ads SDK: a plain ad network that always fills; no ads are shown.
package com.unity3d.services.banners;

public class UnityBannerSize {
    private final int width;
    private final int height;

    public UnityBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
