// String-decoder state; no key material is held here.
package com.ironsource.adqualitysdk.sdk.webview;

public final class XorDecoderState {
    public static final Object lock = new Object();
    public static int key;
    public static int index;
}
