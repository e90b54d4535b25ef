package com.ironsource.adqualitysdk.sdk.webview;

public final class FrameTicker$3$4$4 extends Task3 {
    public FrameTicker$3$4$4(FrameTicker$3$4 anonymousClass4) {
        outer = anonymousClass4;
    }

    public FrameTicker$3$4 outer;

    @Override
    public final void runTask() {
        outer.outer.outer.scheduleFrame(outer.outer.outer);
    }
}
