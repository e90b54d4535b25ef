package com.ironsource.adqualitysdk.sdk.webview;

import java.io.UnsupportedEncodingException;

public final class KeyValueCache$3$5 extends Task3 {

    public String value;
    public KeyValueCache$3 outer;

    public KeyValueCache$3$5(KeyValueCache$3 keyValueCache, String str) {
        outer = keyValueCache;
        this.value = str;
    }

    @Override
    public final void runTask() throws UnsupportedEncodingException {
        outer.callback.onValue(value);
    }
}
