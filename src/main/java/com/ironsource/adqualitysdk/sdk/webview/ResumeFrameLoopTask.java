/*
 * Task that asks the FrameTicker, reached through PauseResumeListener and its registering task, to
 * schedule its next frame.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class ResumeFrameLoopTask extends Task3 {
    public ResumeFrameLoopTask(PauseResumeListener anonymousClass2) {
        outer = anonymousClass2;
    }

    public PauseResumeListener outer;

    @Override
    public final void runTask() {
        outer.outer.outer.scheduleFrame(outer.outer.outer);
    }
}
