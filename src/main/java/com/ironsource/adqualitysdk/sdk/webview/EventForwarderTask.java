/*
 * Task that carries a forwarder and one event string; it defines no run logic of its own.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class EventForwarderTask extends Task3 {
    public final EventForwarder forwarder;
    public final String event;

    public EventForwarderTask(EventForwarder forwarder, String event) {
        this.forwarder = forwarder;
        this.event = event;
    }
}
