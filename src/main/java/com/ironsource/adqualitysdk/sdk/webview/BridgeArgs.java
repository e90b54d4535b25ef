/*
 * Single-method callback that receives a named event with its arguments.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.util.List;

public interface BridgeArgs {
    void onEvent(String name, List<Object> args);
}
