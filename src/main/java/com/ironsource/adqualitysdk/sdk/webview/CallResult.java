package com.ironsource.adqualitysdk.sdk.webview;

// Result of calling a script-side handler.
public interface CallResult {
    Object getValue();

    boolean isTracked();
}
