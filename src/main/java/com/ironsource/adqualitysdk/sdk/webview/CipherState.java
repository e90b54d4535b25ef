// String-decoder state; no key material is held here.
package com.ironsource.adqualitysdk.sdk.webview;

public final class CipherState {
    public static final Object lock = new Object();
    public static int index;
    public static int left;
    public static int right;
    public static char current;

    public static void expandKey(int[] keys) {
    }

    public static int mix(int half) {
        return 0;
    }
}
