/*
 * Callbacks that AdsEventListener invokes for ad module broadcasts and app info updates.
 */
package com.cylenia.vpn.utils.ads;

public interface AdsEventListenerCallback {
    void onAdDismissed();

    void onAdReady();

    void onAdError();

    void rewardEarned();

    void onAppInfoUpdated();
}
