package com.ironsource.adqualitysdk.sdk.webview;

import java.util.List;

final public class EventRelay$3$1 extends Task3 {
    public JsHandler handler;
    public List results;
    public EventRelay$3 outer;

    public EventRelay$3$1(EventRelay$3 outer, JsHandler aHandler, List aResults) {
        this.outer = outer;
        this.handler = aHandler;
        this.results = aResults;
    }

    @Override
    public void run() {
        JsHandler jsHandler = this.handler;
        EventRelay$3 outer = this.outer;
        jsHandler.handle(outer.source, outer.tracker, this.results);
    }
}
