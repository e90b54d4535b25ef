// String-decoder state; no key material is held here.
package com.ironsource.adqualitysdk.sdk.webview;

public final class GridCipherState {
    public static final Object lock = new Object();
    public static int index;
    public static char first;
    public static int second;
    public static int firstRow;
    public static int firstColumn;
    public static int secondRow;
    public static int secondColumn;
}
