/*
 * Immutable int holder. of creates a new instance on each call, and getValue returns the int boxed
 * as an Integer.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class AdConfig {
    public final int value;

    public AdConfig(int value) {
        this.value = value;
    }

    public static AdConfig of(int value) {
        return new AdConfig(value);
    }

    public final Object getValue() {
        return value;
    }
}
