/*
 * Resumes a dispatch once connectivity is ready by holding the task, callback and source saved
 * while offline, then replaying them through the tracker.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class ReadyListener implements ConnectionListener {
    public LoadTask task;
    public ServerCallback callback;
    public Tracker.ResponseSource source;

    public ReadyListener(LoadTask task, ServerCallback callback, Tracker.ResponseSource source) {
        this.task = task;
        this.callback = callback;
        this.source = source;
    }

    @Override
    public final void onReady() {
        // Detaches itself before redispatching the saved request.
        Tracker.accessStore(this.task.tracker).removeListener(this);
        Tracker.runDispatch(this.task.tracker, this.callback, this.source);
    }
}
