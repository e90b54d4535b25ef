/*
 * Shows a full-screen dialog that plays a locally served image or video ad with a countdown before
 * a free server connection. The countdown end is fixed once in onCreate from the configured
 * waiting time. Lifecycle steps check canStartDialog before using the ads loader or preferences,
 * and onResume dismisses the dialog if those are missing. onStart subscribes to the ads loader and
 * plays the first ad delivered; onDismiss unsubscribes, broadcasts a dismissed event and releases
 * the player. Watching the ad to its end broadcasts an earned-reward event within the app's own
 * package, and a click opens either the billing dialog or the ad's link.
 */
package com.cylenia.vpn.fragment.loacaladdialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylenia.vpn.R;
import com.cylenia.vpn.common.AppDialogFragment;
import com.cylenia.vpn.items.LocalAd;
import com.cylenia.vpn.utils.AppLogger;
import com.cylenia.vpn.utils.FirebaseHelper;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.views.localadview.LocalAdView;

import cylenia.tapjoy.AdEvent;

public class LocalAdDialogFragment extends AppDialogFragment {

    public static final String TAG = "LocalAdDialogFragment";
    public View mainView;
    public LocalAdView localAdView;
    /**
     * Set by the first ad notification; any later notification is ignored, so one dialog shows at
     * most one ad.
     */
    public boolean adLoaded = false;
    /**
     * Empty until an ad arrives; a click with an empty link opens nothing.
     */
    public String localAdLink = "";
    /**
     * Absolute end of the countdown in ms. For example, creation at 1,000,000 with a 30,000 ms
     * wait gives 1,030,000. The same value is passed on every resume, so time spent paused still
     * counts down.
     */
    public long countDownEnd;

    @Override
    public int getTheme() {
        return R.style.FullScreenDialog;
    }

    public static LocalAdDialogFragment newInstance() {
        Bundle bundle = new Bundle();
        LocalAdDialogFragment localAdDialogFragment = new LocalAdDialogFragment();
        localAdDialogFragment.setArguments(bundle);
        return localAdDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(canStartDialog()) {
            countDownEnd = System.currentTimeMillis() + getApiPreferences().getWaitingTimeBeforeFreeServerConnect();
        } else {
            FirebaseHelper.recordException("Error starting dialog");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.dialog_local_ad, container, false);
        localAdView = mainView.findViewById(R.id.local_ad_view);
        localAdView.setLocalAdEventListener(new LocalAdView.LocalAdEventListener() {

            @Override
            public void onAdClicked() {
                // The subscription link is handled in the app through the billing dialog instead
                // of being opened as a URL.
                if(isAdForSubscription()) {
                    getDialogFactory().showGBillingDialog();
                } else {
                    if(!localAdLink.isEmpty()) {
                        Statics.openLink(getContext(), localAdLink);
                    }
                }
            }

            @Override
            public void onAdCloseClicked() {
                closeDialog();
            }

            @Override
            public void onAdFinished() {
                sendAdViewedEvent();
            }

        });

        return mainView;
    }

    public final boolean canStartDialog() {
        return getActivityCompositionRoot() != null && getApiPreferences() != null && getAdsLoader() != null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(canStartDialog()) {
            // Back press and outside taps close the dialog only on TV devices; on other devices
            // the ad's close control is the way out.
            setCancelable(isTvDevice());
            getAdsLoader().registerNotificationListener(ad -> {
                onAdReadyEvent(ad);
            });
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        if(canStartDialog()) {
            // Clears the listener so the loader no longer calls into a dismissed dialog.
            getAdsLoader().registerNotificationListener(null);
            sendAdDismissedEvent();
            localAdView.releasePlayer();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback or the countdown in the view while the dialog is not in the foreground.
        localAdView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(canStartDialog()) {
            localAdView.onStart(countDownEnd);
        } else {
            dismiss();
        }
    }

    public final void sendAdDismissedEvent() {
        Intent intent = new Intent("ad_module_event");
        // Limited to this app's package, so only the app's own receivers get the event.
        intent.setPackage(getContext().getPackageName());
        intent.putExtra("code", AdEvent.FREE_REWARD_AD_DISMISSED.value);
        getContext().sendBroadcast(intent);
    }

    public final void sendAdViewedEvent() {
        Intent intent = new Intent("ad_module_event");
        intent.setPackage(getContext().getPackageName());
        intent.putExtra("code", AdEvent.FREE_REWARD_AD_EARNED_REWARD.value);
        getContext().sendBroadcast(intent);
    }

    public final void closeDialog() {
        if(getDialog() != null) {
            getDialog().dismiss();
        }
    }

    public final void onAdReadyEvent(LocalAd  localAd) {
        if(adLoaded) {
            AppLogger.log("onAdReadyEvent: add already loaded");
            return;
        }
        // Marked loaded even when the ad is null, so a null notification also blocks every later
        // one.
        this.adLoaded = true;
        if(localAd != null) {
            localAdLink = localAd.getLink();
            // Types other than "image" and "video" show nothing, though their link is still kept
            // for clicks.
            switch (localAd.getType()) {
                case "image":
                    showImageAd(localAd);
                    break;
                case "video":
                    showVideoAd(localAd);
                    break;
            }
        }
    }

    public final boolean isAdForSubscription() {
        // Exact string match; any other link is treated as an external URL.
        return localAdLink.equals("app://cylenia.com/subscribe");
    }

    public final void showImageAd(LocalAd localAd) {
        localAdView.playImageAd(localAd.getSource(), localAd.getSkip(), countDownEnd, localAd.getBackgroundColor());
    }

    public final void showVideoAd(LocalAd localAd) {
        localAdView.playVideoAd(localAd.getSource(), localAd.getSkip(), countDownEnd);
    }
}
