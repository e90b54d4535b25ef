/*
 * Bridge callback that casts its first argument to String and returns what BaseBridge.lookup gives
 * for it on this bridge.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.util.List;

public final class ClassLookupCallback implements BaseBridge.Callback {
    public BaseBridge bridge;

    public ClassLookupCallback(final BaseBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final Object call(final List<Object> list, final BridgeArgs bridgeArgs) {
        return BaseBridge.lookup(this.bridge, (String) list.get(0));
    }
}
