/*
 * Task that removes one FrameListener from the FrameTicker's listener collection when run.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class RemoveFrameListenerTask extends Task3 {
    public RemoveFrameListenerTask(FrameTicker frameTicker, FrameListener callback) {
        outer = frameTicker;
        listener = callback;
    }

    public FrameTicker outer;
    public FrameListener listener;

    @Override
    public final void runTask() {
        // A listener that was never added is simply not found, and the collection stays as it was.
        outer.getListeners(outer).remove(listener);
    }
}
