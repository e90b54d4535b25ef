/*
 * Single-method callback that receives a state string.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public interface SessionUpdater {
    void update(String state);
}
