package com.ironsource.adqualitysdk.sdk.webview;

public final class FrameTicker$4 extends Task3 {
    public FrameTicker$4(FrameTicker frameTicker, Callback2 callback) {
        outer = frameTicker;
        listener = callback;
    }

    public FrameTicker outer;
    public Callback2 listener;

    @Override
    public final void runTask() {
        outer.getListeners(outer).remove(listener);
    }
}
