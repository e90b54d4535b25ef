// String-decoder state; no key material is held here.
package com.ironsource.adqualitysdk.sdk.webview;

public final class EnumChecker {
    public static final Object LOCK = new Object();
    public static int handle;
    public static int x;

    public static char[] getFeature(long key, char[] chars, int length) {
        return chars;
    }
}
