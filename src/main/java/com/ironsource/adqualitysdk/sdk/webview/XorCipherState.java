// String-decoder state; no key material is held here.
package com.ironsource.adqualitysdk.sdk.webview;

public final class XorCipherState {
    public static final Object lock = new Object();
    public static int index;
    public static int offset;

    public static char[] prepare(long key, char[] chars, int length) {
        return chars;
    }
}
