package com.ironsource.adqualitysdk.sdk.webview;

public final class NetworkStateTask extends Task3 {
    public final TaskManager$3 task;

    public NetworkStateTask(TaskManager taskManager, String taskId, Task2.ProgressListener state) {
        task = new TaskManager$3(taskManager, taskId, state);
    }

    @Override
    public final void execute() {
        task.run();
    }
}
