/*
 * Single-method listener that receives an event as a string.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public interface StringEventListener {
    void onEvent(String event);
}
