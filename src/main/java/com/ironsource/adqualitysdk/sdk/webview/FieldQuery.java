/*
 * MethodSpec subtype whose only added method returns the inherited match index.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public class FieldQuery extends MethodSpec {
    public final int getRequiredModifiers2() {
        return getMatchIndex();
    }

    public static final class Builder {
    }
}
