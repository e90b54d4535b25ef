/*
 * Loads and shows one plain rewarded video ad for a single type, like RewardedInterstitialVideoAd
 * but without a load timer. loadAd sets the loading flag and hands the SDK a
 * RewardedVideoAdLoadCallback, which stores the ad, attaches the verification options and the
 * content callback below, and sends the loaded event. showAd passes a
 * RewardedVideoAdRewardListener. Dismissal, show failure, load failure and reward each call
 * clearAd, which drops the ad and empties the provider's map.
 */
package cylenia.tapjoy.admob;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.cylenia.vpn.utils.Statics;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;

import cylenia.tapjoy.AdConstants;
import cylenia.tapjoy.AdEvent;
import cylenia.tapjoy.AdProvidersController;

public class RewardedVideoAd extends AdmobVideoAd<RewardedAd> {

    /**
     * Hides the base class TAG field with one of the same name.
     */
    public final String TAG = RewardedVideoAd.this.getClass().getName();

    /**
     * Time in milliseconds when the current ad arrived, 0 when none; with ADMOB_AD_EXPIRATION_TIME
     * it decides whether loadAd may skip a reload.
     */
    public long adLoadedTime = 0;

    public RewardedVideoAd(Activity activity, String type, String deviceId) {
        super(activity, type, deviceId);
    }

    @Override
    public void loadAd() {

        // A load in flight, or a loaded ad younger than ADMOB_AD_EXPIRATION_TIME, is kept.
        if (rewardVideoIsLoading || (rewardedAd != null
                && System.currentTimeMillis() - adLoadedTime < AdConstants.ADMOB_AD_EXPIRATION_TIME)) {
            return;
        }
        // Set before the SDK call so that overlapping loadAd calls return early until the callback
        // resets it.
        rewardVideoIsLoading = true;

        // Other types still load but send no loading event.
        if (type.equals("free")) {

            AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_VIDEO_LOADING);

        } else if (type.equals("vip")) {

            AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_VIDEO_LOADING);
        }

        // The ad unit id comes from Statics.dc; the callback holds this slot to fill in.
        RewardedAd.load(activity, Statics.dc(""), new AdRequest.Builder().build(),
                new RewardedVideoAdLoadCallback(this));
    }

    /**
     * Reads rewardedAd, so it must follow the load callback's assignment. The type is sent as
     * custom data and deviceId as user id for server-side reward verification.
     */
    public final void setAdTypeForAdmobServerCallback() {

        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                .setCustomData(type)
                .setUserId(deviceId)
                .build();
        rewardedAd.setServerSideVerificationOptions(options);
    }

    /**
     * Shared by every ad this slot loads; each handler sends a free or vip event by the slot's
     * type.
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
            // The slot is emptied before the dismissal event goes out.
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
            // A failed show drops the ad as a dismissal does, and the SDK error code and message
            // go with the event.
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

        // The loading flag is not reset here; the failure callback does that itself.
        rewardedAd = null;
        adLoadedTime = 0;
        // Clears every slot in the provider, not just this type.
        AdmobProvider.getInstance().removeAdFromQueue(type);
    }

    /**
     * Call this only once rewardedAd is set. The reward listener gets the type asked for here.
     */
    @Override
    public void showAd(String type) {

        // The reward listener keeps the type given here for its free or vip event.
        rewardedAd.show(activity, new RewardedVideoAdRewardListener(this, type));
    }
}
