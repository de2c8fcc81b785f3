// Stand-in for the Chartboost SDK: a plain ad network that always fills; no ads are shown.
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> cachedInterstitials = new HashSet<>();
    private static final Set<String> cachedRewardedVideos = new HashSet<>();
    private static ChartboostDelegate delegate;
    private static boolean started;

    private Chartboost() {
    }

    public static void setDelegate(ChartboostDelegate d) {
        delegate = d;
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    /**
     * Starts for any non-empty app id, ignoring the signature and never contacting a server.
     */
    public static void startWithAppId(Context context, String appId, String appSignature) {
        if (appId == null || appId.isEmpty()) {
            return;
        }
        started = true;
        MAIN.post(() -> {
            if (delegate != null) {
                delegate.didInitialize();
            }
        });
    }

    /**
     * Caches successfully whenever started with a non-empty location; no ad is fetched and
     * shouldRequestInterstitial is never asked.
     */
    public static void cacheInterstitial(String location) {
        CBError.CBImpressionError error = loadError(location);
        MAIN.post(() -> {
            if (error == null) {
                cachedInterstitials.add(location);
            }
            if (delegate == null) {
                return;
            }
            if (error == null) {
                delegate.didCacheInterstitial(location);
            } else {
                delegate.didFailToLoadInterstitial(location, error);
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return cachedInterstitials.contains(location);
    }

    /**
     * Shows nothing: the display and close callbacks all fire at once, without
     * shouldDisplayInterstitial being asked.
     */
    public static void showInterstitial(String location) {
        if (!cachedInterstitials.remove(location)) {
            return;
        }
        MAIN.post(() -> {
            if (delegate != null) {
                delegate.willDisplayInterstitial(location);
                delegate.didDisplayInterstitial(location);
                delegate.didDismissInterstitial(location);
                delegate.didCloseInterstitial(location);
            }
        });
    }

    public static void cacheRewardedVideo(String location) {
        CBError.CBImpressionError error = loadError(location);
        MAIN.post(() -> {
            if (error == null) {
                cachedRewardedVideos.add(location);
            }
            if (delegate == null) {
                return;
            }
            if (error == null) {
                delegate.didCacheRewardedVideo(location);
            } else {
                delegate.didFailToLoadRewardedVideo(location, error);
            }
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return cachedRewardedVideos.contains(location);
    }

    /**
     * Every shown video completes with a reward of 1 straight away.
     */
    public static void showRewardedVideo(String location) {
        if (!cachedRewardedVideos.remove(location)) {
            return;
        }
        MAIN.post(() -> {
            if (delegate != null) {
                delegate.willDisplayVideo(location);
                delegate.didDisplayRewardedVideo(location);
                delegate.didCompleteRewardedVideo(location, 1);
                delegate.didDismissRewardedVideo(location);
                delegate.didCloseRewardedVideo(location);
            }
        });
    }

    // No ad view is ever open, so the back key is never consumed.
    public static boolean onBackPressed() {
        return false;
    }

    private static CBError.CBImpressionError loadError(String location) {
        if (!started) {
            return CBError.CBImpressionError.SESSION_NOT_STARTED;
        }
        if (location == null || location.isEmpty()) {
            return CBError.CBImpressionError.INVALID_LOCATION;
        }
        return null;
    }
}
