/*
 * Receives the SDK's result for one RewardedInterstitialVideoAd load and writes it back into that
 * slot. On success it stores the ad and its time, stops the timer, attaches the verification
 * options and content callback, then sends a loaded event with the load time; a vip ad is then
 * shown at once. On failure it resets the loading flag, clears the slot and sends the SDK's error
 * code and message with the load time.
 */
package cylenia.tapjoy.admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import cylenia.tapjoy.AdEvent;
import cylenia.tapjoy.AdProvidersController;

public class RewardedInterstitialVideoAdLoadCallback extends RewardedInterstitialAdLoadCallback {

    public final RewardedInterstitialVideoAd outerAd;

    public RewardedInterstitialVideoAdLoadCallback(final RewardedInterstitialVideoAd ad) {

        outerAd = ad;
    }

    @Override
    public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
        super.onAdLoaded(rewardedInterstitialAd);

        // The slot takes the ad and its load time before the event, so listeners see a ready ad.
        outerAd.rewardedAd = rewardedInterstitialAd;
        // Resetting the flag while rewardedAd is set is what makes isAdReady return true.
        outerAd.rewardVideoIsLoading = false;
        outerAd.adLoadedTime = System.currentTimeMillis();
        outerAd.adLoadingTimer.endLoad();
        // Depends on rewardedAd having been stored just above.
        outerAd.setAdTypeForAdmobServerCallback();
        // Without this, dismissal and show errors would not reach the slot, and clearAd would run
        // after a show only through the reward listener.
        rewardedInterstitialAd.setFullScreenContentCallback(outerAd.rewardedVideoContentCallback);

        if (outerAd.type.equals("free")) {

            // The 0 and "" fill the places where error events pass the SDK code and message.
            AdProvidersController.getInstance().sendEvent(
                    AdEvent.FREE_REWARD_VIDEO_LOADED, 0, "",
                    outerAd.adLoadingTimer.getAdLoadingTime());

        } else if (outerAd.type.equals("vip")) {

            AdProvidersController.getInstance().sendEvent(
                    AdEvent.VIP_REWARD_VIDEO_LOADED, 0, "",
                    outerAd.adLoadingTimer.getAdLoadingTime());
            // A VIP ad is loaded only when the user asks to watch one, so it is shown at once.
            outerAd.showAd(outerAd.type);
        }
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
        super.onAdFailedToLoad(adError);

        // clearAd leaves this flag alone, so it is reset here; left true, every later loadAd would
        // return early.
        outerAd.rewardVideoIsLoading = false;
        // Stopping the timer lets the error event carry how long the failed attempt took.
        outerAd.adLoadingTimer.endLoad();
        outerAd.clearAd();

        if (outerAd.type.equals("free")) {

            AdProvidersController.getInstance().sendEvent(
                    AdEvent.FREE_REWARD_VIDEO_LOAD_ERROR,
                    adError.getCode(),
                    adError.getMessage(),
                    outerAd.adLoadingTimer.getAdLoadingTime());

        } else if (outerAd.type.equals("vip")) {

            AdProvidersController.getInstance().sendEvent(
                    AdEvent.VIP_REWARD_VIDEO_LOAD_ERROR,
                    adError.getCode(),
                    adError.getMessage(),
                    outerAd.adLoadingTimer.getAdLoadingTime());
        }
    }
}
