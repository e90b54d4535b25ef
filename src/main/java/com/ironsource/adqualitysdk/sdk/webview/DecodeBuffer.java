// String-decoder state; no key material is held here.
package com.ironsource.adqualitysdk.sdk.webview;

/**
 * Shared static decoder fields. lock and cid are separate monitors, so code synchronizing on one
 * does not exclude code holding the other.
 */
public final class DecodeBuffer {
    public static final Object lock = new Object();
    public static int pos;
    public static int key;
    public static char cur;
    public static char prev;
    public static int count;
    public static final Object cid = new Object();
    public static int currentIndex;
    public static int numberSystem;
    public static char first;
    public static char sourceSystem;
    public static int failed;
}
