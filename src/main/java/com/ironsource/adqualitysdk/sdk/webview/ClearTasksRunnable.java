/*
 * Task that empties the manager's task collection and then stores null in its place.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class ClearTasksRunnable extends TaskRunnable {
    public TaskManager taskManager;

    public ClearTasksRunnable(final TaskManager taskManager) {
        super();
        this.taskManager = taskManager;
    }

    @Override
    public final void run() {
        // Clearing comes first, while getTasks still returns the collection.
        TaskManager.getTasks(this.taskManager).clear();
        TaskManager.setTasks(this.taskManager, null);
    }
}
