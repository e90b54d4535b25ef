/*
 * Defers attaching a progress listener: execute() runs a SetProgressListenerRunnable, which sets
 * the listener only if the task with that id still exists.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class NetworkStateTask extends Task3 {
    public final SetProgressListenerRunnable task;

    public NetworkStateTask(TaskManager taskManager, String taskId, TaskStatus.ProgressListener state) {
        task = new SetProgressListenerRunnable(taskManager, taskId, state);
    }

    @Override
    public final void execute() {
        task.run();
    }
}
