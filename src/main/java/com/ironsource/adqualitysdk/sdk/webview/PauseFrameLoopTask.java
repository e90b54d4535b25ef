/*
 * Runs on activity pause. It reaches the FrameTicker through PauseResumeListener and
 * RegisterActivityListenerTask, then queues a StopFrameLoopTask, which clears its scheduled flag.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class PauseFrameLoopTask extends Task3 {
    public PauseFrameLoopTask(PauseResumeListener anonymousClass2) {
        outer = anonymousClass2;
    }

    public PauseResumeListener outer;

    @Override
    public final void runTask() {
        FrameTicker frameTicker = outer.outer.outer;
        TaskExecutor.execute(new StopFrameLoopTask(frameTicker));
    }
}
