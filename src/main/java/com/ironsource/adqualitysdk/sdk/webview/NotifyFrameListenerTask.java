/*
 * Task that, when run, calls the FrameListener given at construction; a null listener throws
 * NullPointerException.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class NotifyFrameListenerTask extends Task3 {
    public NotifyFrameListenerTask(FrameListener callback) {
        listener = callback;
    }

    public FrameListener listener;

    @Override
    public final void runTask() {
        listener.call();
    }
}
