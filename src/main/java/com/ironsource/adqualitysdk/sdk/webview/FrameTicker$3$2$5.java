package com.ironsource.adqualitysdk.sdk.webview;

public final class FrameTicker$3$2$5 extends Task3 {
    public FrameTicker$3$2$5(FrameTicker$3$2 anonymousClass2) {
        outer = anonymousClass2;
    }

    public FrameTicker$3$2 outer;

    @Override
    public final void runTask() {
        FrameTicker frameTicker = outer.outer.outer;
        TaskExecutor.execute(new FrameTicker$1(frameTicker));
    }
}
