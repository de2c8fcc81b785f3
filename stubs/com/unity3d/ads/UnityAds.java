// Stand-in for the Unity Ads SDK: a plain ad network that always fills; no ads are shown.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class UnityAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<IUnityAdsListener> listeners = new ArrayList<>();
    private static final Set<String> announced = new HashSet<>();
    private static boolean initialized;

    private UnityAds() {
    }

    public enum FinishState {
        COMPLETED,
        SKIPPED,
        ERROR
    }

    public enum UnityAdsError {
        SHOW_ERROR
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void initialize(Activity activity, String gameId, boolean testMode) {
        if (gameId != null && !gameId.isEmpty()) {
            initialized = true;
        }
    }

    public static boolean isReady(String placementId) {
        if (!initialized || placementId == null || placementId.isEmpty()) {
            return false;
        }
        // In this stub, onUnityAdsReady is posted the first time isReady is asked about each
        // placement, not when Unity Ads finishes loading one.
        if (announced.add(placementId)) {
            MAIN.post(() -> {
                for (IUnityAdsListener l : new ArrayList<>(listeners)) {
                    l.onUnityAdsReady(placementId);
                }
            });
        }
        return true;
    }

    public static void show(Activity activity, String placementId) {
        boolean ready = isReady(placementId);
        // In this stub a ready placement always finishes as COMPLETED at once.
        MAIN.post(() -> {
            for (IUnityAdsListener l : new ArrayList<>(listeners)) {
                if (ready) {
                    l.onUnityAdsStart(placementId);
                    l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                } else {
                    l.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
                }
            }
        });
    }
}
