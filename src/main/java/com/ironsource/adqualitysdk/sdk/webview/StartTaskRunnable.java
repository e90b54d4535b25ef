/*
 * Task that, when run, starts the task held under taskId, passing it the JsField given at
 * construction.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class StartTaskRunnable extends TaskRunnable {
    public TaskManager taskManager;
    public String taskId;
    public JsField field;
    public boolean flag;

    public StartTaskRunnable(final TaskManager taskManager, final String taskId, final JsField field, final boolean flag) {
        super();
        this.taskManager = taskManager;
        this.taskId = taskId;
        this.field = field;
        this.flag = flag;
    }

    @Override
    public final void run() {
        final Task task = TaskManager.getTask(this.taskManager, this.taskId);
        // No task under the id means nothing starts and no error is raised.
        if (task != null) {
            task.start(this.field);
        }
    }
}
