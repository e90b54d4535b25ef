/*
 * A single lookup from a string key to a string value.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public interface UrlRegistry {
    String lookup(String key);
}
