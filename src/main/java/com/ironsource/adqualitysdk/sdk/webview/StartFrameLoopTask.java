/*
 * Task that asks the FrameTicker, reached through InstallActivityListenerTask and its registering
 * task, to schedule its next frame.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class StartFrameLoopTask extends Task3 {
    public StartFrameLoopTask(InstallActivityListenerTask anonymousClass4) {
        outer = anonymousClass4;
    }

    public InstallActivityListenerTask outer;

    @Override
    public final void runTask() {
        outer.outer.outer.scheduleFrame(outer.outer.outer);
    }
}
