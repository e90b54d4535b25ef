/*
 * Sends work to one daemon worker thread or to the main-thread Handler. The Runnable forms of
 * execute, executeAsync, executeTracking and submit all queue on the same worker, so their tasks
 * run one at a time in submission order. post runs on the main looper. The SafeTask forms wrap the
 * task in runSafely, so an Exception is reported instead of escaping.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Runs tasks on one background thread, or on the main thread for post().
public final class TaskExecutor {
    public static final ExecutorService worker = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task);
        // Daemon, so the idle worker never keeps the process from exiting.
        thread.setDaemon(true);
        return thread;
    });
    public static final Handler main = new Handler(Looper.getMainLooper());

    public static void execute(Runnable task) {
        worker.execute(task);
    }

    public static void execute(SafeTask task) {
        worker.execute(() -> runSafely(task));
    }

    public static void executeAsync(Runnable task) {
        worker.execute(task);
    }

    public static void executeTracking(Runnable task) {
        worker.execute(task);
    }

    public static void submit(Runnable task) {
        worker.execute(task);
    }

    public static void post(Runnable task) {
        main.post(task);
    }

    public static void executeLater(SafeTask task) {
        main.post(() -> runSafely(task));
    }

    public static void runSafely(SafeTask task) {
        try {
            task.run();
        } catch (Exception e) {
            ErrorReporter.report(task.getClass().getName(), e.getMessage(), e, false);
        }
    }
}
