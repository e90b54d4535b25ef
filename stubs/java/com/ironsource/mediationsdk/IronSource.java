// Stand-in for the ironSource mediation SDK (not the real thing): no ad service, no ad arrives.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

public class IronSource {
    public static LevelPlayRewardedVideoManualListener rewardedVideoListener = null;

    public static void addImpressionDataListener(ImpressionDataListener listener) {
    }

    public static void removeImpressionDataListener(ImpressionDataListener listener) {
    }

    // Completes on the main thread; with no ad service there is nothing to set up.
    public static void init(Activity activity, String appKey, InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onInitializationComplete);
    }

    public static void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener) {
        rewardedVideoListener = listener;
    }

    // Every load ends on the main thread with no fill.
    public static void loadRewardedVideo() {
        new Handler(Looper.getMainLooper()).post(() -> rewardedVideoListener.onAdLoadFailed(new IronSourceError(IronSourceError.NO_FILL, "No fill")));
    }

    public static boolean isRewardedVideoAvailable() {
        return false;
    }

    // No ad is ever available, so every show fails on the main thread.
    public static void showRewardedVideo() {
        new Handler(Looper.getMainLooper()).post(() -> rewardedVideoListener.onAdShowFailed(new IronSourceError(IronSourceError.NO_FILL, "No ad to show"), null));
    }
}
