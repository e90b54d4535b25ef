/*
 * Connects an activity to the ad SDK controller and to a server-driven local ad path. Rewarded ads
 * go through AdProvidersController, which is set up only for non-VIP users once app info has been
 * fetched. Broadcasts for app info updates and ad module events reach adsEventListener, whose
 * callback either reruns setupAdProvider or passes results on to the registered
 * AdResultEventListener. Local ads are fetched through apiComms, kept in adRequestResponse and
 * handed to a LocalAdReadyListener. Callers must forward the activity's resume, pause and destroy
 * calls so the receiver is registered and removed.
 */
package com.cylenia.vpn.utils.ads;

import android.app.Activity;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.items.LocalAd;
import com.cylenia.vpn.network.reponse.AdRequestResponse;
import com.cylenia.vpn.utils.AppLogger;
import com.cylenia.vpn.utils.DeviceIdProvider;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

import j$.util.Optional;
import cylenia.tapjoy.AdProvidersController;

public class AdsLoader {

    public Activity activity;
    public DeviceIdProvider deviceIdProvider;
    public ApiPreferences apiPreferences;
    public AdsEventListener adsEventListener;
    public ApiComms apiComms;
    public AdRequestResponse adRequestResponse;
    public DialogFactory dialogFactory;
    /**
     * True from the moment a local ad request is sent until its response arrives; it blocks a
     * second request and holds back the immediate notification in registerNotificationListener.
     */
    public boolean updatingLocalAds = false;
    /**
     * Tracks whether adsEventListener is registered, so repeated resumes register it only once.
     */
    public boolean receiverRegistered = false;

    public LocalAdReadyListener localAdReadyListener;
    public AdResultEventListener adResultEventListener = null;

    public AdsLoader(
            Activity activity,
            DeviceIdProvider deviceIdProvider,
            ApiPreferences apiPreferences,
            ApiComms apiComms,
            DialogFactory dialogFactory
    ) {
        this.activity = activity;
        this.deviceIdProvider = deviceIdProvider;
        this.apiPreferences = apiPreferences;
        this.apiComms = apiComms;
        // adsEventListenerCallback is a field initializer, and those run before this constructor
        // body, so it is already set when passed here.
        adsEventListener = new AdsEventListener(adsEventListenerCallback, apiPreferences);
        this.dialogFactory = dialogFactory;
    }

    public void loadAd(String ad) {
        getAdProvidersController().loadRewardedVideo(ad);
    }

    public void showAd(String ad) {
        getAdProvidersController().showAd(ad);
    }

    public AdsEventListenerCallback adsEventListenerCallback = new AdsEventListenerCallback() {
        @Override
        public void onAppInfoUpdated() {
            setupAdProvider();
        }

        @Override
        public void onAdDismissed() {
            Optional.ofNullable(adResultEventListener).ifPresent(listener -> listener.onAdDismissed());
        }

        @Override
        public void rewardEarned() {
            Optional.ofNullable(adResultEventListener).ifPresent(listener -> listener.onAdRewardEarned());
        }

        @Override
        public void onAdReady() {
            Optional.ofNullable(adResultEventListener).ifPresent(listener -> listener.onAdLoaded());
        }

        @Override
        public void onAdError() {
            Optional.ofNullable(adResultEventListener).ifPresent(listener -> listener.onAdError());
        }
    };

    public void setupAdProvider() {
        if (apiPreferences.isUserVip()) {
            AppLogger.log("User is VIP. Ad provider not loading");
        } else if (apiPreferences.getLastInfoUpdateTime() > 0) {
            // The controller is set up only once; later calls go straight to loading.
            if (!getAdProvidersController().isAdProviderInitiated()) {
                AppLogger.log("setupAdProvider number: " + apiPreferences.getAdProviderNumber());
                getAdProvidersController().setupInstance(activity, deviceIdProvider.getDeviceId(), apiPreferences.getAdProviderNumber());
            }

            // Runs on every call that passes the VIP and update checks, so each app info update
            // also asks for a fresh "free" rewarded video.
            loadAd("free");
        } else {
            AppLogger.log("app info was not updated");
        }
    }


    public boolean doesInitiatedProviderMatchWithServerConfig(int serverAdProviderNumber) {
        return getAdProvidersController().providerMatch(serverAdProviderNumber);
    }

    public boolean isAdReady(String adTemplate) {
         return getAdProvidersController().isAdReady(adTemplate);
    }

    public String getAdProviderStatus() {
        return getAdProvidersController().getProviderStatus();
    }

    /**
     * Every controller call in this class goes through here rather than through a stored
     * reference.
     */
    public final AdProvidersController getAdProvidersController() {
        return AdProvidersController.getInstance();
    }




    ///// LOCAL ADS THINGS


    public boolean isLocalAdProviderEnabled() {
        return apiPreferences.getAdProviderNumber() == 3;
    }

    public void requestInfoAboutLocalAd() {
        if (updatingLocalAds) {
            AppLogger.log("local ad update in progress");
            return;
        }

        updatingLocalAds = true;
        apiComms.getLocalAdsInfo((response) ->
                onLocalAdResponse(response));
    }

    public final void onLocalAdResponse(AdRequestResponse response) {
        // Cleared before notifying, so a listener may start a new request from inside its
        // callback.
        updatingLocalAds = false;
        adRequestResponse = response;
        notifyAboutLocalAd();
    }

    public void registerNotificationListener(LocalAdReadyListener localAdReadyListener) {
        this.localAdReadyListener = localAdReadyListener;
        // A listener that registers after a response is stored is told at once; if a request is
        // still running, onLocalAdResponse notifies it later instead.
        if (!updatingLocalAds && adRequestResponse != null) {
            notifyAboutLocalAd();
        }
    }

    public final void notifyAboutLocalAd() {
        if (localAdReadyListener != null) {
            // Responses that carry an error are dropped, and the listener hears nothing until a
            // later successful response.
            if (adRequestResponse != null && adRequestResponse.getError() == null) {
                localAdReadyListener.onLocalAdReady(pickBestAdFormat());
            }
        }
    }

    public final LocalAd pickBestAdFormat() {
        if (adRequestResponse != null) {
            // Chooses among the response's ads using the current screen width, height and
            // orientation, so the pick can change after rotation.
            return adRequestResponse.getBestAdForResolution(
                   activity.getResources().getDisplayMetrics().widthPixels,
                    activity.getResources().getDisplayMetrics().heightPixels,
                    activity.getResources().getConfiguration().orientation
            );
        }
        return null;
    }

    public void showLocalAd() {
        // The dialog opens without waiting for the response; since this sets updatingLocalAds, a
        // listener that registers now is notified from onLocalAdResponse rather than with the
        // older stored response.
        requestInfoAboutLocalAd();
        dialogFactory.showLocalAdDialog();
    }


    public void registerResultReceiver(AdResultEventListener resultEventListener) {
        // Only one result listener is held, and a new one replaces the old; callbacks that arrive
        // while none is registered are dropped.
        adResultEventListener = resultEventListener;
    }

    public void unregisterResultReceiver() {
        adResultEventListener = null;
    }



    //--------------------Pause resume etc

    public void onActivityResume()
    {
        // The controller is handed the activity and device id on every resume.
        getAdProvidersController().onResume(activity, deviceIdProvider.getDeviceId());
        // registered once, until the activity is destroyed: ad events also come while an ad's own screen covers it
        if (!receiverRegistered) {
            registerReceiver();
        }
    }

    public void onActivityPause()
    {
        getAdProvidersController().onPause(activity);
    }

    public void onDestroyActivity()
    {
        unregisterReceiver();
    }

    public final void registerReceiver()
    {
        IntentFilter filter = new IntentFilter("updated_app_info");
        filter.addAction("ad_module_event");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, so only the app's own
        // broadcasts with these two actions arrive.
        ContextCompat.registerReceiver(activity, adsEventListener, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        receiverRegistered = true;
    }

    public final void unregisterReceiver()
    {
        activity.unregisterReceiver(adsEventListener);
        // Clearing the flag lets the next onActivityResume register the receiver again.
        receiverRegistered = false;
    }


    public interface LocalAdReadyListener {
        void onLocalAdReady(LocalAd localAd);
    }
}
