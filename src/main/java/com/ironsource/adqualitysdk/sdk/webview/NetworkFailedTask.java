/*
 * Defers attaching a complete listener: execute() runs a SetCompleteListenerRunnable, which sets
 * the listener only if the task with that id still exists.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class NetworkFailedTask extends Task3 {
    public final SetCompleteListenerRunnable task;

    public NetworkFailedTask(TaskManager taskManager, String taskId, TaskStatus.CompleteListener reason) {
        task = new SetCompleteListenerRunnable(taskManager, taskId, reason);
    }

    @Override
    public final void execute() {
        task.run();
    }
}
