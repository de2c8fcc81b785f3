// Stand-in for the Chartboost SDK: a plain ad network that always fills; no ads are shown.
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.chartboost.sdk.Banner.BannerSize;
import com.chartboost.sdk.Events.ChartboostCacheError;
import com.chartboost.sdk.Events.ChartboostCacheEvent;
import com.chartboost.sdk.Events.ChartboostShowEvent;

public class ChartboostBanner extends View {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String location;
    private final ChartboostBannerListener listener;
    private boolean cached;

    public ChartboostBanner(Context context, String location, BannerSize size, ChartboostBannerListener listener) {
        super(context);
        this.location = location;
        this.listener = listener;
    }

    /**
     * Caches for any non-empty location without fetching an ad.
     */
    public void cache() {
        boolean ok = location != null && !location.isEmpty();
        main.post(() -> {
            cached = ok;
            if (listener != null) {
                listener.onAdCached(new ChartboostCacheEvent(), ok ? null : new ChartboostCacheError());
            }
        });
    }

    /**
     * Draws no ad; it only reports the show.
     */
    public void show() {
        if (!cached) {
            return;
        }
        main.post(() -> {
            if (listener != null) {
                listener.onAdShown(new ChartboostShowEvent(), null);
            }
        });
    }
}
