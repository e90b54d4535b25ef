/*
 * Runs the relay's handler with precomputed layout-change arguments when the relay is not in sync
 * mode.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.util.List;

final public class LayoutChangeDispatchTask extends Task3 {
    public List results;
    public LayoutChangeRelay outer;

    public LayoutChangeDispatchTask(LayoutChangeRelay outer, List results) {
        this.outer = outer;
        this.results = results;
    }

    @Override
    public void run() {
        this.outer.handler.handle(this.outer.source, this.outer.tracker, this.results);
    }
}
