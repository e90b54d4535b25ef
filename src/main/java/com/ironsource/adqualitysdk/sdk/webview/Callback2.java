package com.ironsource.adqualitysdk.sdk.webview;

public interface Callback2 {
    void call();
}
