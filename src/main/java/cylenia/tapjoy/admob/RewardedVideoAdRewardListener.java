/*
 * Handles the SDK's reward for one shown rewarded video: clears the slot and sends the
 * earned-reward event for the type that was given to showAd.
 */
package cylenia.tapjoy.admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import cylenia.tapjoy.AdEvent;
import cylenia.tapjoy.AdProvidersController;

public class RewardedVideoAdRewardListener implements OnUserEarnedRewardListener {

    public final RewardedVideoAd outerAd;
    public final String type;

    public RewardedVideoAdRewardListener(
            final RewardedVideoAd ad,
            String type) {

        outerAd = ad;
        this.type = type;
    }

    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

        // Empties the slot and the provider's map at once; the later dismissal clears them again
        // harmlessly.
        outerAd.clearAd();

        // The type comes from showAd, not the slot; other types send nothing.
        if (this.type.equals("free")) {

            AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_AD_EARNED_REWARD);

        } else if (this.type.equals("vip")) {

            AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_AD_EARNED_REWARD);
        }
    }
}
