/*
 * Frame listener that re-invokes a JS handler with itself at the head of a shared argument chain.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.util.List;

final public class FrameRelay implements FrameListener {
    public JsHandler action;
    public List chain;
    public EventSource source;
    public AdEventTracker bridge;
    public FrameRelay(List chain, JsHandler action, EventSource source, AdEventTracker bridge) {
        this.chain = chain;
        this.action = action;
        this.source = source;
        this.bridge = bridge;
    }

    @Override
    public void call() {
        // Pushed to the front for the handler call and removed after, so the chain ends as it
        // began unless handle throws.
        this.chain.add(0, this);
        this.action.handle(this.source, this.bridge, this.chain);
        this.chain.remove(0);
    }
}
