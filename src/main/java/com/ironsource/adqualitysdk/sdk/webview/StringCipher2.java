// String-decoder state; no key material is held here.
package com.ironsource.adqualitysdk.sdk.webview;

public final class StringCipher2 {
    public static final Object lock = new Object();
    public static int position;
    public static char lastKey;
    public static int index;
    public static int value;
    public static char current;
    public static char temp;
}
