/*
 * Both default methods return null, so an implementation answers only the calls it overrides.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.util.List;

public interface Bridge {
    default Object invoke(String method, List<Object> args, BridgeArgs bridgeArgs) {
        return null;
    }

    default Object dispatch(String method, List<Object> args, BridgeContext context) {
        return null;
    }
}
