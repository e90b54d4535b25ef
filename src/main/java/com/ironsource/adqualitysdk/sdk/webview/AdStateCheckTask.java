/*
 * Keeps a check scheduled while the parent's dispatcher is not configured, and cancels it once the
 * dispatcher reports itself configured.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class AdStateCheckTask extends Task3 {
    public AdStateTask parent;

    public AdStateCheckTask(AdStateTask this$0) {
        super();
        this.parent = this$0;
    }

    @Override
    public final void execute() {
        if (!EventDispatcher.isConfigured(this.parent.dispatcher)) {
            EventDispatcher.scheduleCheck(this.parent.dispatcher);
        } else {
            EventDispatcher.cancelCheck(this.parent.dispatcher);
        }
    }
}
