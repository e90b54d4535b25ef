package com.ironsource.adqualitysdk.sdk.webview;

/**
 * ConfigListener that keeps the InitTask and app id it was built with; onConfigChanged has an
 * empty body.
 */
public final class AppIdListener implements ConfigListener {
    public final InitTask task;
    public final String appId;

    public AppIdListener(InitTask task, String appId) {
        this.task = task;
        this.appId = appId;
    }

    @Override
    public final void onConfigChanged() {
    }
}
