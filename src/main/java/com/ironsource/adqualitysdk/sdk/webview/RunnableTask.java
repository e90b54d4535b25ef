/*
 * Runs the wrapped runnable directly on whatever thread executes the task.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class RunnableTask extends Task3 {
    public Runnable runnable;

    public RunnableTask(Runnable runnable) {
        super();
        this.runnable = runnable;
    }

    @Override
    public final void execute() {
        this.runnable.run();
    }
}
