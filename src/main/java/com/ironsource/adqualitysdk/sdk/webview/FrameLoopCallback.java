/*
 * Choreographer frame callback that reruns its FrameLoopTask on each frame it is posted for,
 * ignoring the frame time.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.view.Choreographer;

public final class FrameLoopCallback implements Choreographer.FrameCallback {
    public FrameLoopCallback(FrameLoopTask anonymousClass5) {
        outer = anonymousClass5;
    }

    public FrameLoopTask outer;

    @Override
    public final void doFrame(long frameTimeNanos) {
        outer.run();
    }
}
