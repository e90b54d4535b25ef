package com.ironsource.adqualitysdk.sdk.webview;

import android.view.Choreographer;

import java.util.Iterator;

// Posts every listener to the main thread and runs again on the next frame while scheduled
public final class FrameTicker$5 extends Task3 {
    public FrameTicker$5(FrameTicker frameTicker) {
        outer = frameTicker;
    }

    public FrameTicker outer;

    @Override
    public final void runTask() {
        if (outer.isScheduled(outer)) {
            Iterator<Callback2> iterator = outer.copyListeners(outer).iterator();
            while (iterator.hasNext()) {
                final Callback2 listener = iterator.next();
                outer.getHandler(outer).post(new FrameTicker$5$1(listener));
            }
            if (outer.getFrameCallback(outer) == null) {
                outer.setFrameCallback(outer, new FrameTicker$5$4(this));
            }
            Choreographer.getInstance().postFrameCallback(outer.getFrameCallback(outer));
        } else {
            outer.setFrameCallback(outer, null);
        }
    }
}
