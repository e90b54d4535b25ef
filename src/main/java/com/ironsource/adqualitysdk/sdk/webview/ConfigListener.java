/*
 * Single-method callback, onConfigChanged, that takes no arguments and returns nothing.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public interface ConfigListener {
    void onConfigChanged();
}
