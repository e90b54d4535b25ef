/*
 * Task that, when run, adds its listener to the frame ticker's listener list and then asks the
 * ticker to schedule a frame.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class AddFrameListenerTask extends Task3 {
    public AddFrameListenerTask(FrameTicker frameTicker, FrameListener callback) {
        outer = frameTicker;
        listener = callback;
    }

    public FrameTicker outer;
    public FrameListener listener;

    @Override
    public final void runTask() {
        // The listener is added before scheduling, so it is already in the list when the
        // scheduling call runs.
        outer.getListeners(outer).add(listener);
        outer.scheduleFrame(outer);
    }
}
