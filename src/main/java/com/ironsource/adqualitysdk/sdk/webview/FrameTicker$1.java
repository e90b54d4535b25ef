package com.ironsource.adqualitysdk.sdk.webview;

// Clears the scheduled flag, so the frame loop stops on its next run
public final class FrameTicker$1 extends Task3 {
    public FrameTicker$1(FrameTicker frameTicker) {
        outer = frameTicker;
    }

    public FrameTicker outer;

    @Override
    public final void runTask() {
        outer.resetScheduled(outer);
    }
}
