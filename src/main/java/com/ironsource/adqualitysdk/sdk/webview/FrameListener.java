/*
 * Single no-argument callback; FrameRelay implements it to re-run a handler.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public interface FrameListener {
    void call();
}
