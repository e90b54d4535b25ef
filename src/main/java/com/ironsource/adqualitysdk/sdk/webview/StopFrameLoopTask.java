package com.ironsource.adqualitysdk.sdk.webview;

// Clears the scheduled flag, so the frame loop stops on its next run
public final class StopFrameLoopTask extends Task3 {
    public StopFrameLoopTask(FrameTicker frameTicker) {
        outer = frameTicker;
    }

    public FrameTicker outer;

    @Override
    public final void runTask() {
        outer.resetScheduled(outer);
    }
}
