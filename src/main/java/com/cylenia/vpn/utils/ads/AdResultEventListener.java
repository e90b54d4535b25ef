/*
 * Callbacks for ad outcomes: loaded, error, dismissed and reward earned.
 */
package com.cylenia.vpn.utils.ads;

public interface AdResultEventListener {
    void onAdLoaded();

    void onAdError();

    void onAdDismissed();

    void onAdRewardEarned();
}
