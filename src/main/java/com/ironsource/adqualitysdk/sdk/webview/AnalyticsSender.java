/*
 * Holds the EventDispatcher given at construction; it has no other members.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class AnalyticsSender {
    public final EventDispatcher dispatcher;

    public AnalyticsSender(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
