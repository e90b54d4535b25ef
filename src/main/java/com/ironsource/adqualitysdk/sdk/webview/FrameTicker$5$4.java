package com.ironsource.adqualitysdk.sdk.webview;

import android.view.Choreographer;

public final class FrameTicker$5$4 implements Choreographer.FrameCallback {
    public FrameTicker$5$4(FrameTicker$5 anonymousClass5) {
        outer = anonymousClass5;
    }

    public FrameTicker$5 outer;

    @Override
    public final void doFrame(long frameTimeNanos) {
        outer.run();
    }
}
