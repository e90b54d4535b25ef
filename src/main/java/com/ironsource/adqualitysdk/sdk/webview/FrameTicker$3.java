package com.ironsource.adqualitysdk.sdk.webview;

public final class FrameTicker$3 extends Task3 {
    public FrameTicker$3(FrameTicker frameTicker) {
        outer = frameTicker;
    }

    public final FrameTicker outer;

    @Override
    public final void runTask() {
        if (outer.getActivityListener(outer) == null) {
            outer.setActivityListener(outer, new FrameTicker$3$2(this));
            outer.getHandler(outer).post(new FrameTicker$3$4(this));
        }
    }
}
