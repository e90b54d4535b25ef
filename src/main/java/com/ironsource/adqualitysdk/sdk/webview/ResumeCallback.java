/*
 * Task that resumes the host of the given ClassLookupTask when it runs.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class ResumeCallback extends Task3 {
    public ClassLookupTask task;

    public ResumeCallback(ClassLookupTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.host.resume();
    }
}
