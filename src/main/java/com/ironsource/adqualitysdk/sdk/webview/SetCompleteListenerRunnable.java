/*
 * Task that, when run, sets a complete listener on the task the manager holds under taskId.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class SetCompleteListenerRunnable extends TaskRunnable {
    public TaskManager taskManager;
    public String taskId;
    public Task.CompleteListener listener;

    public SetCompleteListenerRunnable(final TaskManager taskManager, final String taskId, final Task.CompleteListener listener) {
        super();
        this.taskManager = taskManager;
        this.taskId = taskId;
        this.listener = listener;
    }

    @Override
    public final void run() {
        final Task task = TaskManager.getTask(this.taskManager, this.taskId);
        // An id the manager has no task for is skipped without error, so the listener is simply
        // dropped.
        if (task != null) {
            task.setCompleteListener(this.listener);
        }
    }
}
