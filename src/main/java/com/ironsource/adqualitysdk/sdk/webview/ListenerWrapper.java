/*
 * Base class that stores one listener of type T, fixed at construction.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public abstract class ListenerWrapper<T> {
    public final T listener;

    public ListenerWrapper(T listener) {
        this.listener = listener;
    }

    public final T getListener() {
        return listener;
    }
}
