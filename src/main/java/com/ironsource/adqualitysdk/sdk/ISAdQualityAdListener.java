/*
 * Callback interface that receives an ad's URL and type when an ad is displayed and again when it
 * is closed.
 */
package com.ironsource.adqualitysdk.sdk;

public interface ISAdQualityAdListener {
    void adDisplayed(String url, ISAdQualityAdType adType);

    void adClosed(String url, ISAdQualityAdType adType);
}
