// String-decoder state; no key material is held here.
package com.ironsource.adqualitysdk.sdk.webview;

public final class CipherKeys {
    public static final Object lock = new Object();
    public static int index;
    public static int left;
    public static int right;

    /**
     * Both key-expansion methods have empty bodies and leave the passed array as it is.
     */
    public static void expandKeys(int[] keys) {
    }

    public static void expandKey(int[] keys) {
    }

    /**
     * feistel, mix and roundFunction ignore their argument and always return 0.
     */
    public static int feistel(int half) {
        return 0;
    }

    public static int mix(int half) {
        return 0;
    }

    public static int roundFunction(int half) {
        return 0;
    }
}
