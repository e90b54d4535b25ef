/*
 * Holds the EventManager passed at construction and nothing else.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class AdTracker {
    public final EventManager eventManager;

    public AdTracker(EventManager eventManager) {
        this.eventManager = eventManager;
    }
}
