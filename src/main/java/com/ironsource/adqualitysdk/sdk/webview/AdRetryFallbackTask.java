/*
 * Loads ads from the parent AdLoadTask's fallback list, using its context and completion runnable,
 * after that network was found disabled.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class AdRetryFallbackTask extends Task3 {
    public AdLoadTask parent;

    public AdRetryFallbackTask(AdLoadTask this$0) {
        super();
        this.parent = this$0;
    }

    @Override
    public final void execute() {
        EventDispatcher eventDispatcher = this.parent.dispatcher;
        AdLoadTask adLoadTask = this.parent;
        EventDispatcher.loadAd(eventDispatcher, adLoadTask.context, adLoadTask.fallbackList, adLoadTask.onDone);
    }
}
