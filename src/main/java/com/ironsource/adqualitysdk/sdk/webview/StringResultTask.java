/*
 * Hands the stored string to the outer GetStringTask's callback when run; Task3.run sends any
 * throw from runTask to onError.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.io.UnsupportedEncodingException;

public final class StringResultTask extends Task3 {

    public String value;
    public GetStringTask outer;

    public StringResultTask(GetStringTask keyValueCache, String str) {
        outer = keyValueCache;
        this.value = str;
    }

    @Override
    public final void runTask() throws UnsupportedEncodingException {
        outer.callback.onValue(value);
    }
}
