/*
 * Static shortcuts onto TaskExecutor: execute uses the worker thread, while post and postDelayed
 * use the main-thread Handler, with the delay in milliseconds.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class TaskRunner {
    public static void execute(Runnable task) {
        TaskExecutor.execute(task);
    }

    public static void post(Runnable task) {
        TaskExecutor.post(task);
    }

    public static void postDelayed(Runnable task, long delay) {
        TaskExecutor.main.postDelayed(task, delay);
    }
}
