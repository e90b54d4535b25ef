/*
 * Installs the outer registration task owner's activity listener on the shared ActivityHolder,
 * then queues a StartFrameLoopTask.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class InstallActivityListenerTask extends Task3 {
    public InstallActivityListenerTask(RegisterActivityListenerTask anonymousClass3) {
        outer = anonymousClass3;
    }

    public final RegisterActivityListenerTask outer;

    @Override
    public final void runTask() {
        ActivityHolder.getInstance().setListener(outer.outer.getActivityListener(outer.outer));
        TaskExecutor.execute(new StartFrameLoopTask(this));
    }
}
