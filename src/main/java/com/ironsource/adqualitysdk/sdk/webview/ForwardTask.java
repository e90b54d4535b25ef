/*
 * Queued wrapper that passes its TrackingTask to TaskExecutor.executeTracking when run.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class ForwardTask extends QueuedTask {

    public TrackingTask task;

    public ForwardTask(TrackingTask task) {
        super();
        this.task = task;
    }

    @Override
    public final void run() {
        TaskExecutor.executeTracking(task);
    }
}
