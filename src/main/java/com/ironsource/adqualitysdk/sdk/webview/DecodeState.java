// String-decoder state; no key material is held here.
package com.ironsource.adqualitysdk.sdk.webview;

public final class DecodeState {
    public static final Object lock = new Object();
    public static int index;
    public static final Object cid = new Object();
    public static int screenOrientationPortrait;
}
