/*
 * Handles the SDK's reward for one shown interstitial: clears the slot and sends the earned-reward
 * event for the type that was given to showAd.
 */
package cylenia.tapjoy.admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import cylenia.tapjoy.AdEvent;
import cylenia.tapjoy.AdProvidersController;

public class RewardedInterstitialVideoAdRewardListener implements OnUserEarnedRewardListener {

    public final RewardedInterstitialVideoAd outerAd;
    public final String type;

    public RewardedInterstitialVideoAdRewardListener(
            final RewardedInterstitialVideoAd ad,
            String type) {

        outerAd = ad;
        this.type = type;
    }

    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

        // The slot and the provider's map are emptied as soon as the reward arrives; the later
        // dismissal calls clearAd again on an already empty slot.
        outerAd.clearAd();

        // Uses the type passed to showAd, which may differ from the slot's own type; any type but
        // "free" or "vip" sends no event.
        if (this.type.equals("free")) {

            AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_AD_EARNED_REWARD);

        } else if (this.type.equals("vip")) {

            AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_AD_EARNED_REWARD);
        }
    }
}
