package com.ironsource.adqualitysdk.sdk.webview;

public final class KeyValueCache$4 extends Task3 {
    public KeyValueCache$4(KeyValueCache.CompletionCallback completionCallback) {
    }

    @Override
    public final void runTask() {
    }
}
