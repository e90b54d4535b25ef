/*
 * Bridge callback that sets the bridge's name from the argument BaseBridge.getArg picks as a
 * String, then returns BaseBridge.result for the bridge.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.util.List;

public final class SetNameCallback implements BaseBridge.Callback {
    public BaseBridge bridge;

    public SetNameCallback(final BaseBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final Object call(final List<Object> list, final BridgeArgs bridgeArgs) {
        this.bridge.setName((String) BaseBridge.getArg(list, String.class));
        return BaseBridge.result(this.bridge);
    }
}
