/*
 * Runs one deferred attach or detach dispatch. run hands the handler the relay's source and
 * tracker, together with the results list captured when the task was built.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.util.List;

final public class AttachStateDispatchTask extends Task3 {
    public JsHandler handler;
    public List results;
    public AttachStateRelay outer;

    public AttachStateDispatchTask(AttachStateRelay outer, JsHandler aHandler, List aResults) {
        this.outer = outer;
        this.handler = aHandler;
        this.results = aResults;
    }

    @Override
    public void run() {
        JsHandler jsHandler = this.handler;
        AttachStateRelay outer = this.outer;
        jsHandler.handle(outer.source, outer.tracker, this.results);
    }
}
