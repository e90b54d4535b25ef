// String-decoder state; no key material is held here.
package com.ironsource.adqualitysdk.sdk.webview;

public final class StringCipher3 {
    public static final Object lock = new Object();
    public static int key;
    public static int index;
    public static int multiplier;
}
