/*
 * Loads ads from the fallback list of the AdLoadTask behind the parent timeout check, using that
 * loader's context and completion runnable.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class AdRetryTask extends Task3 {
    public AdTimeoutCheckTask parent;

    public AdRetryTask(AdTimeoutCheckTask this$0) {
        super();
        this.parent = this$0;
    }

    @Override
    public final void execute() {
        EventDispatcher eventDispatcher = this.parent.loader.dispatcher;
        AdLoadTask adLoadTask = this.parent.loader;
        EventDispatcher.loadAd(eventDispatcher, adLoadTask.context, adLoadTask.fallbackList, adLoadTask.onDone);
    }
}
