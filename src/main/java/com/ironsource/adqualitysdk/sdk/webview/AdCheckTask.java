/*
 * Once a session has started, asks the parent task's dispatcher to schedule a check, and does
 * nothing while the dispatcher is not configured.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class AdCheckTask extends Task3 {
    public AdInitTask parent;

    public AdCheckTask(AdInitTask this$0) {
        super();
        this.parent = this$0;
    }

    @Override
    public final void execute() {
        if (EventDispatcher.isConfigured(this.parent.dispatcher)) {
            EventDispatcher.scheduleCheck(this.parent.dispatcher);
        }
    }
}
