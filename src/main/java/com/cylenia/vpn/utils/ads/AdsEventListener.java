/*
 * Turns ad module and app info broadcasts into callback calls. For an ad module event it maps the
 * integer code to an AdEvent and logs it. Depending on the event kind, it then records a Firebase
 * ad load event, records an AdException and forwards the outcome to the callback. App info updates
 * go straight to onAppInfoUpdated. When the callback is null, only the logging and Firebase
 * recording happen.
 */
package com.cylenia.vpn.utils.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cylenia.vpn.utils.AppLogger;
import com.cylenia.vpn.utils.FirebaseHelper;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

import j$.util.Optional;

import cylenia.tapjoy.AdEvent;

public class AdsEventListener extends BroadcastReceiver {
    public AdsEventListenerCallback adsEventListenerCallback;
    public ApiPreferences apiPreferences;

    public AdsEventListener(AdsEventListenerCallback adsEventListenerCallback, ApiPreferences apiPreferences) {
        this.adsEventListenerCallback = adsEventListenerCallback;
        this.apiPreferences = apiPreferences;
    }

    /**
     * The message holds the event name, its numeric value, the error code and the module's text.
     */
    public final void logAdErrorException(AdEvent adEvent, int adError, String adExceptionMessage) {
        FirebaseHelper.recordException(new AdException(String.format("Ad error: %s(%d). Error code: %d. %s", adEvent,
                adEvent.value, adError, adExceptionMessage)));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Actions other than these two are ignored.
        if (action.equals("ad_module_event")) {
            // Missing extras default to 0, or to null for the message, and are logged as they are.
            int code = intent.getIntExtra("code", 0);
            int errorCode = intent.getIntExtra("errorCode", 0);
            long adTime = intent.getLongExtra("adLoadTime", 0);
            String message = intent.getStringExtra("message");

            AdEvent adEvent = AdEvent.fromValue(code);

            AppLogger.log(String.format("Ad module event: code: %s(%d), error:%d, message:%s",
                    adEvent, code, errorCode, message));
            // A load time of 0, including a missing extra, is not logged.
            if (adTime > 0) {
                AppLogger.log(String.format("Ad load ended in %d", adTime));
            }

            // Events not listed below cause no callback or Firebase call.
            switch (adEvent) {
                // Reports an error without logging a load event or recording an exception.
                case AD_PROVIDER_NOT_INITIALIZED:
                    Optional.ofNullable(adsEventListenerCallback).ifPresent(AdsEventListenerCallback::onAdError);
                    break;
                case AD_PROVIDER_INIT_ERROR:
                case VIP_REWARD_VIDEO_LOAD_ERROR:
                case FREE_REWARD_VIDEO_LOAD_ERROR:
                case VIP_REWARD_AD_SHOW_ERROR:
                case FREE_REWARD_AD_SHOW_ERROR:
                    // Error events log a failed load, record the exception, then notify the
                    // callback, in that order.
                    sendAdLoadEvent(false);
                    logAdErrorException(adEvent, errorCode, message);
                    Optional.ofNullable(adsEventListenerCallback).ifPresent(AdsEventListenerCallback::onAdError);
                    break;
                case VIP_REWARD_VIDEO_LOADED:
                case FREE_REWARD_VIDEO_LOADED:
                    // A successful load event is tagged with the ad provider number from the
                    // preferences.
                    sendAdLoadEvent(true);
                    Optional.ofNullable(adsEventListenerCallback).ifPresent(AdsEventListenerCallback::onAdReady);
                    break;
                case VIP_REWARD_AD_DISMISSED:
                case FREE_REWARD_AD_DISMISSED:
                    Optional.ofNullable(adsEventListenerCallback).ifPresent(AdsEventListenerCallback::onAdDismissed);
                    break;
                case VIP_REWARD_AD_EARNED_REWARD:
                case FREE_REWARD_AD_EARNED_REWARD:
                    Optional.ofNullable(adsEventListenerCallback).ifPresent(AdsEventListenerCallback::rewardEarned);
                    break;
            }
        } else if (action.equals("updated_app_info")) {
            AppLogger.log("App info updated");

            Optional.ofNullable(adsEventListenerCallback).ifPresent(AdsEventListenerCallback::onAppInfoUpdated);
        }
    }

    /**
     * Shared by the error and loaded branches so both report the same provider number.
     */
    public final void sendAdLoadEvent(boolean success) {
        FirebaseHelper.sendAdLoadedEvent(success, apiPreferences.getAdProviderNumber());
    }
}
