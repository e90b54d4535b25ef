/*
 * Posts an AdStateCheckTask for this dispatcher instead of checking state directly.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class AdStateTask extends Task3 {
    public final EventDispatcher dispatcher;

    public AdStateTask(EventDispatcher dispatcher) {
        super();
        this.dispatcher = dispatcher;
    }

    @Override
    public final void execute() {
        TaskRunner.post(new AdStateCheckTask(this));
    }
}
