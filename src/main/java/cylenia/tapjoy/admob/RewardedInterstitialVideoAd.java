/*
 * Loads and shows one rewarded interstitial ad for a single type, keeping its state in the
 * inherited fields and reporting each step as a free or vip event. loadAd sets the loading flag,
 * starts the timer and hands the SDK a RewardedInterstitialVideoAdLoadCallback, which stores the
 * ad and attaches the verification options and the content callback below. showAd passes a reward
 * listener. Dismissal, show failure, load failure and reward all call clearAd, which drops the ad
 * and empties the provider's map so the next request builds a new slot.
 */
package cylenia.tapjoy.admob;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.cylenia.vpn.utils.Statics;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import cylenia.tapjoy.AdConstants;
import cylenia.tapjoy.AdEvent;
import cylenia.tapjoy.AdLoadingTimer;
import cylenia.tapjoy.AdProvidersController;

public class RewardedInterstitialVideoAd extends AdmobVideoAd<RewardedInterstitialAd> {

    /**
     * Measures load duration between startLoad here and endLoad in the load callback, which reads
     * it for the loaded and error events.
     */
    public AdLoadingTimer adLoadingTimer = new AdLoadingTimer();
    /**
     * Wall-clock milliseconds when the current ad arrived, 0 when none; compared with
     * ADMOB_AD_EXPIRATION_TIME to decide whether a held ad may be reused.
     */
    public long adLoadedTime = 0;

    public RewardedInterstitialVideoAd(Activity activity, String type, String deviceId) {
        super(activity, type, deviceId);
    }

    @Override
    public void loadAd() {

        // A load in flight, or a loaded ad younger than ADMOB_AD_EXPIRATION_TIME, is kept.
        if (rewardVideoIsLoading || (rewardedAd != null
                && System.currentTimeMillis() - adLoadedTime < AdConstants.ADMOB_AD_EXPIRATION_TIME)) {
            return;
        }
        // Set before the SDK call so that another loadAd in the meantime returns early and
        // isAdReady stays false until the load callback resets it.
        rewardVideoIsLoading = true;
        adLoadingTimer.startLoad();

        // A type other than "free" or "vip" still loads but sends no loading event.
        if (type.equals("free")) {

            AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_VIDEO_LOADING);

        } else if (type.equals("vip")) {

            AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_VIDEO_LOADING);
        }

        // The ad unit id comes from Statics.dc; the callback is given this slot so it can fill it.
        RewardedInterstitialAd.load(activity, Statics.dc(""), new AdRequest.Builder().build(),
                new RewardedInterstitialVideoAdLoadCallback(this));
    }

    /**
     * Dereferences rewardedAd, so it must run after the ad is stored, as the load callback does.
     * The type goes out as custom data and deviceId as the user id, for the SDK's server-side
     * reward verification.
     */
    public final void setAdTypeForAdmobServerCallback() {

        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                .setCustomData(type)
                .setUserId(deviceId)
                .build();
        rewardedAd.setServerSideVerificationOptions(options);
    }

    /**
     * One instance per slot, attached to each ad it loads; every handler maps the slot's type to a
     * free or vip event and sends nothing for other types.
     */
    public FullScreenContentCallback rewardedVideoContentCallback = new FullScreenContentCallback() {

        @Override
        public void onAdClicked() {
            // Called when a click is recorded for an ad.
            super.onAdClicked();

            if (type.equals("free")) {

                AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_AD_CLICKED);

            } else if (type.equals("vip")) {

                AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_AD_CLICKED);
            }
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when ad is dismissed.
            super.onAdDismissedFullScreenContent();
            // Clearing before the event means listeners already see no ad for this type, and a new
            // load is not blocked by the old one.
            clearAd();

            if (type.equals("free")) {

                AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_AD_DISMISSED);

            } else if (type.equals("vip")) {

                AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_AD_DISMISSED);
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            // Called when ad fails to show.
            super.onAdFailedToShowFullScreenContent(adError);
            // The ad is dropped as after a dismissal, and the SDK's error code and message travel
            // with the event.
            clearAd();

            if (type.equals("free")) {

                AdProvidersController.getInstance().sendEvent(
                        AdEvent.FREE_REWARD_AD_SHOW_ERROR,
                        adError.getCode(),
                        adError.getMessage());

            } else if (type.equals("vip")) {

                AdProvidersController.getInstance().sendEvent(
                        AdEvent.VIP_REWARD_AD_SHOW_ERROR,
                        adError.getCode(),
                        adError.getMessage());
            }
        }

        @Override
        public void onAdImpression() {
            // Called when an impression is recorded for an ad.
            super.onAdImpression();

            if (type.equals("free")) {

                AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_AD_IMPRESSION);

            } else if (type.equals("vip")) {

                AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_AD_IMPRESSION);
            }
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Called when ad is shown.
            super.onAdShowedFullScreenContent();

            if (type.equals("free")) {

                AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_AD_SHOWED_FULL_SCREEN);

            } else if (type.equals("vip")) {

                AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_AD_SHOWED_FULL_SCREEN);
            }
        }
    };

    @Override
    public void clearAd() {

        // rewardVideoIsLoading is left as is; the load-failure callback resets it itself before
        // calling here.
        rewardedAd = null;
        adLoadedTime = 0;
        // Empties the provider's whole map, not only this type's entry.
        AdmobProvider.getInstance().removeAdFromQueue(type);
    }

    /**
     * Call this only once rewardedAd is set. The reward listener gets the type asked for here.
     */
    @Override
    public void showAd(String type) {

        // The type argument, not the slot's own type, is what the reward listener uses to choose
        // between free and vip events.
        rewardedAd.show(activity, new RewardedInterstitialVideoAdRewardListener(this, type));
    }
}
