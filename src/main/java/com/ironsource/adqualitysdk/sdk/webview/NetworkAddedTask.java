/*
 * Wraps a StartTaskRunnable built at construction, so execute() starts the task with that id and
 * field if it still exists.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class NetworkAddedTask extends Task3 {
    public final StartTaskRunnable task;

    public NetworkAddedTask(TaskManager taskManager, String taskId, JsField field, boolean flag) {
        task = new StartTaskRunnable(taskManager, taskId, field, flag);
    }

    @Override
    public final void execute() {
        task.run();
    }
}
