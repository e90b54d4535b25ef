package com.ironsource.adqualitysdk.sdk.webview;

public final class FrameTicker$3$2$1 extends Task3 {
    public FrameTicker$3$2$1(FrameTicker$3$2 anonymousClass2) {
        outer = anonymousClass2;
    }

    public FrameTicker$3$2 outer;

    @Override
    public final void runTask() {
        outer.outer.outer.scheduleFrame(outer.outer.outer);
    }
}
