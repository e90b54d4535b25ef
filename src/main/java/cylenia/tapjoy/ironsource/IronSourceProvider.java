/*
 * Runs the ironSource rewarded-video flow behind the app's AdProvider, reporting each step as an
 * AdEvent on AdProvidersController. initProvider starts Ad Quality, registers
 * rewardedVideoListener and then starts mediation. The init callback updates the two flags and
 * replays any pending load. loadRewardedVideo and showAd store adType before acting, and sendEvent
 * uses it to pick each event's form. getInstance creates one shared instance on first use.
 */
package cylenia.tapjoy.ironsource;

import android.app.Activity;

import com.cylenia.vpn.utils.Statics;
import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import cylenia.tapjoy.AdEvent;
import cylenia.tapjoy.AdProvider;
import cylenia.tapjoy.AdProvidersController;

/**
 * ironSource provider: one rewarded video for both ad types. Its events carry the type last asked
 * for in loadRewardedVideo or showAd.
 */
public class IronSourceProvider extends AdProvider {

    public final String TAG = IronSourceProvider.this.getClass().getName();
    public static IronSourceProvider instance = null;
    /**
     * Empty until a load or show sets it. The init callback reads empty as no pending load, and
     * sendEvent reads anything other than "vip" as free.
     */
    public String adType = "";

    public static IronSourceProvider getInstance() {

        if (instance == null)
            instance = new IronSourceProvider();
        return instance;
    }

    @Override
    public String getStatus() {
        return initializationComplete ? "ironsource status: initialized" : "";
    }

    @Override
    public void initProvider(Activity activity, String deviceId) {

        // As in AdmobProvider: a call while the SDK is starting only reports that fact.
        if (initializationInProgress) {

            AdProvidersController.getInstance().sendEvent(AdEvent.INITIALIZATION_IN_PROGRESS);
            return;
        }

        this.deviceId = deviceId;
        // Cleared before in-progress is set, so during a re-init isAdReady is false and loads are
        // refused.
        initializationComplete = false;
        initializationInProgress = true;

        AdProvidersController.getInstance().sendEvent(AdEvent.INITIALIZATION_STARTED);

        IronSourceAdQuality.getInstance().initialize(activity, Statics.dc(""), new ISAdQualityConfig.Builder()
                .setAdQualityInitListener(new ISAdQualityInitListener() {

                    @Override
                    public void adQualitySdkInitSuccess() {
                    }

                    @Override
                    public void adQualitySdkInitFailed(ISAdQualityInitError error, String message) {
                        // Ad Quality success is ignored; a failure is reported with code 0 and the
                        // error and message joined by ": ".
                        AdProvidersController.getInstance().sendEvent(AdEvent.AD_PROVIDER_INIT_ERROR, 0, error + ": " + message);
                    }
                }).build());

        // Registered before init, so the listener is in place when the init callback starts the
        // first load.
        IronSource.setLevelPlayRewardedVideoManualListener(rewardedVideoListener);
        IronSource.init(activity, Statics.dc(""), () -> {

            AdProvidersController.getInstance().sendEvent(AdEvent.INITIALIZATION_COMPLETED);
            initializationInProgress = false;
            initializationComplete = true;

            // A load asked for while initialization was running is made here.
            if (!adType.isEmpty()) {
                // For example, loadRewardedVideo("vip") during init stores "vip" and only reports
                // in-progress, and this call then loads it. A type set only by showAd also
                // triggers a load.
                loadRewardedVideo(adType);
            }
        });
    }

    @Override
    public boolean isAdReady(String type) {
        // The type is not consulted: free and VIP share one rewarded video, so either both are
        // ready or neither is.
        return initializationComplete && IronSource.isRewardedVideoAvailable();
    }

    @Override
    public void loadRewardedVideo(String type) {

        // Stored before the checks, so a load refused during init is replayed with this type when
        // init completes.
        adType = type;
        if (initializationInProgress) {

            AdProvidersController.getInstance().sendEvent(AdEvent.INITIALIZATION_IN_PROGRESS);
            return;

        } else if (!initializationComplete) {

            // Before initProvider has run, the load is dropped. adType is kept, so a later
            // initProvider replays the load when it completes.
            AdProvidersController.getInstance().sendEvent(AdEvent.AD_PROVIDER_NOT_INITIALIZED);
            return;
        }

        sendEvent(AdEvent.FREE_REWARD_VIDEO_LOADING, AdEvent.VIP_REWARD_VIDEO_LOADING, 0, "");
        IronSource.loadRewardedVideo();
    }

    @Override
    public void showAd(String type) {

        adType = type;
        // No readiness check is made here; adType is set first so the show's events are reported
        // under this type.
        IronSource.showRewardedVideo();
    }

    /**
     * Sends the "free" or the "vip" form of an event, by adType.
     */
    public final void sendEvent(AdEvent freeEvent, AdEvent vipEvent, int errorCode, String message) {
        // Only the exact string "vip" picks vipEvent, so "VIP" or "" gives freeEvent.
        // String.valueOf turns a null message into "null".
        AdProvidersController.getInstance().sendEvent("vip".equals(adType) ? vipEvent : freeEvent, errorCode, String.valueOf(message));
    }

    public LevelPlayRewardedVideoManualListener rewardedVideoListener = new LevelPlayRewardedVideoManualListener() {

        @Override
        public void onAdReady(AdInfo adInfo) {

            sendEvent(AdEvent.FREE_REWARD_VIDEO_LOADED, AdEvent.VIP_REWARD_VIDEO_LOADED, 0, "");
            // A VIP ad is loaded only when the user asks to watch one, so it is shown at once.
            if ("vip".equals(adType)) {
                // Checked when the ad becomes ready, so a free load or show in between means the
                // ad is not shown.
                showAd(adType);
            }
        }

        @Override
        public void onAdLoadFailed(IronSourceError error) {
            sendEvent(AdEvent.FREE_REWARD_VIDEO_LOAD_ERROR, AdEvent.VIP_REWARD_VIDEO_LOAD_ERROR, error.getErrorCode(), error.getErrorMessage());
        }

        @Override
        public void onAdOpened(AdInfo adInfo) {
            sendEvent(AdEvent.FREE_REWARD_AD_SHOWED_FULL_SCREEN, AdEvent.VIP_REWARD_AD_SHOWED_FULL_SCREEN, 0, "");
        }

        @Override
        public void onAdShowFailed(IronSourceError error, AdInfo adInfo) {
            sendEvent(AdEvent.FREE_REWARD_AD_SHOW_ERROR, AdEvent.VIP_REWARD_AD_SHOW_ERROR, error.getErrorCode(), error.getErrorMessage());
        }

        @Override
        public void onAdClicked(Placement placement, AdInfo adInfo) {
            sendEvent(AdEvent.FREE_REWARD_AD_CLICKED, AdEvent.VIP_REWARD_AD_CLICKED, 0, "");
        }

        @Override
        public void onAdRewarded(Placement placement, AdInfo adInfo) {
            sendEvent(AdEvent.FREE_REWARD_AD_EARNED_REWARD, AdEvent.VIP_REWARD_AD_EARNED_REWARD, 0, "");
        }

        @Override
        public void onAdClosed(AdInfo adInfo) {
            sendEvent(AdEvent.FREE_REWARD_AD_DISMISSED, AdEvent.VIP_REWARD_AD_DISMISSED, 0, "");
        }
    };

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity, String playerId) {
    }
}
