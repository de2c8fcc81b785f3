// Stand-in for the Unity Ads SDK: a plain ad network that always fills; no ads are shown.
package com.unity3d.services.banners;

public class BannerErrorInfo {
    private final String message;

    public BannerErrorInfo(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "BannerErrorInfo: " + message;
    }
}
