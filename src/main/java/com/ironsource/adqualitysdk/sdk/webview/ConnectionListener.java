/*
 * onConnected defaults to calling onReady, so implementors need to supply only onReady.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public interface ConnectionListener {
    void onReady();

    default void onConnected() {
        onReady();
    }
}
