// String-decoder state; no key material is held here.
package com.ironsource.adqualitysdk.sdk.webview;

public final class ShiftCipher {
    public static final Object lock = new Object();
    public static int index;
}
