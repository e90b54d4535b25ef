/*
 * Eager singleton whose restriction check always answers false.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class SdkState {
    public static final SdkState instance = new SdkState();

    public static SdkState getInstance() {
        return instance;
    }

    public final boolean isRestricted() {
        return false;
    }
}
