/*
 * Receives the SDK's result for one RewardedVideoAd load. On success it stores the ad and its load
 * time in the slot, attaches the verification options and content callback, and sends a loaded
 * event; a vip ad is shown right away. On failure it resets the loading flag, clears the slot and
 * sends the SDK error code and message.
 */
package cylenia.tapjoy.admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import cylenia.tapjoy.AdEvent;
import cylenia.tapjoy.AdProvidersController;

public class RewardedVideoAdLoadCallback extends RewardedAdLoadCallback {

    public final RewardedVideoAd outerAd;

    public RewardedVideoAdLoadCallback(final RewardedVideoAd ad) {

        outerAd = ad;
    }

    @Override
    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {

        // The slot takes the ad and its load time before the event, so listeners see a ready ad.
        outerAd.rewardedAd = rewardedAd;
        // With the ad stored and the flag reset, isAdReady now returns true.
        outerAd.rewardVideoIsLoading = false;
        outerAd.adLoadedTime = System.currentTimeMillis();
        // Must follow the assignment above, since it reads rewardedAd.
        outerAd.setAdTypeForAdmobServerCallback();
        // Routes dismissal and show errors to the slot, where they call clearAd.
        rewardedAd.setFullScreenContentCallback(outerAd.rewardedVideoContentCallback);

        if (outerAd.type.equals("free")) {

            AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_VIDEO_LOADED);

        } else if (outerAd.type.equals("vip")) {

            AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_VIDEO_LOADED);
            // A VIP ad is loaded only when the user asks to watch one, so it is shown at once.
            outerAd.showAd(outerAd.type);
        }
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError adError) {

        // Reset here because clearAd does not touch it; otherwise later loadAd calls would keep
        // returning early.
        outerAd.rewardVideoIsLoading = false;
        outerAd.clearAd();

        if (outerAd.type.equals("free")) {

            AdProvidersController.getInstance().sendEvent(
                    AdEvent.FREE_REWARD_VIDEO_LOAD_ERROR,
                    adError.getCode(),
                    adError.getMessage());

        } else if (outerAd.type.equals("vip")) {

            AdProvidersController.getInstance().sendEvent(
                    AdEvent.VIP_REWARD_VIDEO_LOAD_ERROR,
                    adError.getCode(),
                    adError.getMessage());
        }
    }
}
