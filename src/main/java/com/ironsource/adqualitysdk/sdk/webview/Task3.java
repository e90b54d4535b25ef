package com.ironsource.adqualitysdk.sdk.webview;

// Base task: run() calls runTask(), which calls execute(); a throw goes to onError().
public abstract class Task3 implements Runnable {
    @Override
    public void run() {
        try {
            runTask();
        } catch (Throwable e) {
            onError(e);
        }
    }

    public void runTask() throws Exception {
        execute();
    }

    public void execute() throws Exception {
    }

    public void onError(Throwable error) {
        ErrorReporter.report(getClass().getName(), error.getMessage(), error, false);
    }
}
