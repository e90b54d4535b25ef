/*
 * Bridge callback that ignores its arguments, so any list works, even an empty one, and returns
 * the bridge's getResult() value.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.util.List;

public final class GetResultCallback implements BaseBridge.Callback {
    public BaseBridge bridge;

    public GetResultCallback(final BaseBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final Object call(final List<Object> list, final BridgeArgs bridgeArgs) {
        return this.bridge.getResult();
    }
}
