// String-decoder state; no key material is held here.
package com.ironsource.adqualitysdk.sdk.webview;

public final class CipherHelper {
    public static final Object lock = new Object();
    public static int index;
    public static char temp;
    public static int shift;
    public static char current;
}
