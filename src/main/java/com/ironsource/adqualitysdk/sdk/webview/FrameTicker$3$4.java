package com.ironsource.adqualitysdk.sdk.webview;

public final class FrameTicker$3$4 extends Task3 {
    public FrameTicker$3$4(FrameTicker$3 anonymousClass3) {
        outer = anonymousClass3;
    }

    public final FrameTicker$3 outer;

    @Override
    public final void runTask() {
        ActivityHolder.getInstance().setListener(outer.outer.getActivityListener(outer.outer));
        TaskExecutor.execute(new FrameTicker$3$4$4(this));
    }
}
