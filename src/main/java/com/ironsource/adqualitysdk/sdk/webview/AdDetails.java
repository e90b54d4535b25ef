/*
 * Read-only view of an ad's app id, name, placement and token strings.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public interface AdDetails {
    String getAppId();

    String getName();

    String getPlacement();

    String getToken();
}
