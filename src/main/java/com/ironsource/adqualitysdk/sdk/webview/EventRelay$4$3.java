package com.ironsource.adqualitysdk.sdk.webview;

import java.util.List;

final public class EventRelay$4$3 extends Task3 {
    public List results;
    public EventRelay$4 outer;

    public EventRelay$4$3(EventRelay$4 outer, List results) {
        this.outer = outer;
        this.results = results;
    }

    @Override
    public void run() {
        this.outer.handler.handle(this.outer.source, this.outer.tracker, this.results);
    }
}
