// String-decoder state; no key material is held here.
package com.ironsource.adqualitysdk.sdk.webview;

public final class StringCipher {
    /**
     * Shared monitor for callers that use the static index, offset, position and value fields.
     */
    public static final Object lock = new Object();
    public static int index;
    public static int offset;
    public static int position;
    public static int value;

    /**
     * Returns the given array itself; key and length are ignored, and transform below behaves the
     * same.
     */
    public static char[] prepare(long key, char[] chars, int length) {
        return chars;
    }

    public static char[] transform(long key, char[] chars, int length) {
        return chars;
    }
}
