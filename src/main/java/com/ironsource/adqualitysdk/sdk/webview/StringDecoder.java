// String-decoder state; no key material is held here.
package com.ironsource.adqualitysdk.sdk.webview;

public final class StringDecoder {
    /**
     * lock and LOCK are distinct objects, so a thread holding one does not block a thread holding
     * the other.
     */
    public static final Object lock = new Object();
    public static int index;
    public static int firstChar;
    public static int secondChar;
    public static int firstRow;
    public static int firstColumn;
    public static int secondRow;
    public static int secondColumn;
    /**
     * Second monitor, followed by a second set of cursor, character, row and column fields
     * parallel to those above.
     */
    public static final Object LOCK = new Object();
    public static int cursor;
    public static int charA;
    public static int charB;
    public static int rowA;
    public static int colA;
    public static int rowB;
    public static int colB;
}
