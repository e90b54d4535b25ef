package com.ironsource.adqualitysdk.sdk.webview;

public final class NetworkFailedTask extends Task3 {
    public final TaskManager$2 task;

    public NetworkFailedTask(TaskManager taskManager, String taskId, Task2.CompleteListener reason) {
        task = new TaskManager$2(taskManager, taskId, reason);
    }

    @Override
    public final void execute() {
        task.run();
    }
}
