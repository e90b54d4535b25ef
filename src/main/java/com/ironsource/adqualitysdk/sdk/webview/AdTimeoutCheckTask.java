/*
 * After a load, posts an AdRetryTask delayed by the configured retry delay, but only if the
 * loader's dispatcher is configured.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class AdTimeoutCheckTask extends Task3 {
    public final AdLoadTask loader;

    public AdTimeoutCheckTask(AdLoadTask this$0) {
        super();
        this.loader = this$0;
    }

    @Override
    public final void execute() {
        if (EventDispatcher.isConfigured(this.loader.dispatcher)) {
            TaskRunner.postDelayed(new AdRetryTask(this), ConfigManager.getInstance().getRetryDelay());
        }
    }
}
