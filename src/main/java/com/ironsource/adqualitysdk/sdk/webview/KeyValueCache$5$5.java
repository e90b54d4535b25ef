package com.ironsource.adqualitysdk.sdk.webview;

public final class KeyValueCache$5$5 extends Task3 {

    public KeyValueCache$5 outer;
    public boolean result;

    public KeyValueCache$5$5(KeyValueCache$5 anonymousClass5, boolean z) {
        outer = anonymousClass5;
        result = z;
    }

    @Override
    public final void runTask() {
        outer.callback.onResult(result);
    }
}
