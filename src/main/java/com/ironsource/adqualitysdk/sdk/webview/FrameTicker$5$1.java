package com.ironsource.adqualitysdk.sdk.webview;

public final class FrameTicker$5$1 extends Task3 {
    public FrameTicker$5$1(Callback2 callback) {
        listener = callback;
    }

    public Callback2 listener;

    @Override
    public final void runTask() {
        listener.call();
    }
}
