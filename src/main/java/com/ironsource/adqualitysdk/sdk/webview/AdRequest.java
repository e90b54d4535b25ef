/*
 * Marker interface for ad requests; it declares no methods.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public interface AdRequest {
}
