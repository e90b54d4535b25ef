/*
 * Runs one step of a FrameTicker's per-frame loop, using the ticker's listeners, handler and
 * stored frame callback.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.view.Choreographer;

import java.util.Iterator;

// Posts every listener to the main thread and runs again on the next frame while scheduled
public final class FrameLoopTask extends Task3 {
    public FrameLoopTask(FrameTicker frameTicker) {
        outer = frameTicker;
    }

    public FrameTicker outer;

    @Override
    public final void runTask() {
        if (outer.isScheduled(outer)) {
            Iterator<FrameListener> iterator = outer.copyListeners(outer).iterator();
            while (iterator.hasNext()) {
                final FrameListener listener = iterator.next();
                outer.getHandler(outer).post(new NotifyFrameListenerTask(listener));
            }
            // The callback is made once and reused, so continuing frames do not allocate a new
            // one.
            if (outer.getFrameCallback(outer) == null) {
                outer.setFrameCallback(outer, new FrameLoopCallback(this));
            }
            Choreographer.getInstance().postFrameCallback(outer.getFrameCallback(outer));
        } else {
            // Clearing it when unscheduled stops the loop; a later scheduled run makes a fresh
            // callback.
            outer.setFrameCallback(outer, null);
        }
    }
}
