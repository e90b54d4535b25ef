/*
 * A Runnable base: run() sets running, calls safeRun(), reports any Throwable to ErrorReporter
 * instead of rethrowing, and clears running in finally even after a throw. start(field) stores the
 * field before queueing the task on TaskExecutor's single worker thread, so safeRun sees that
 * field. The two listeners are only stored here.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public class Task implements Runnable {
    public interface CompleteListener {
    }

    public interface ProgressListener {
    }

    public String id;
    /**
     * Volatile so isRunning, read on another thread, sees the worker's writes.
     */
    public volatile boolean running;
    public JsField field;
    public CompleteListener completeListener;
    public ProgressListener progressListener;

    public Task() {
    }

    public Task(String id) {
        this.id = id;
    }

    @Override
    public void run() {
        running = true;
        try {
            safeRun();
        } catch (Throwable e) {
            ErrorReporter.report(getClass().getName(), e.getMessage(), e, false);
        } finally {
            running = false;
        }
    }

    public void safeRun() throws Exception {
    }

    public final String getId() {
        return id;
    }

    public final boolean isRunning() {
        return running;
    }

    public final void start(JsField field) {
        this.field = field;
        TaskExecutor.execute(this);
    }

    public final void setCompleteListener(CompleteListener listener) {
        completeListener = listener;
    }

    public final void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }
}
