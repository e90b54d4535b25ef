/*
 * Moves touch callbacks onto TaskExecutor. handleTouch queues a Task3 that passes the wrapper,
 * view and MotionEvent on to the wrapped handler, then returns before the delegate runs.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.view.MotionEvent;
import android.view.View;

public final class AsyncTouchHandler implements TouchListenerWrapper.TouchHandler {
    public final TouchListenerWrapper.TouchHandler handler;

    public AsyncTouchHandler(TouchListenerWrapper.TouchHandler aHandler) {
        this.handler = aHandler;
    }

    @Override
    public boolean handleTouch(final TouchListenerWrapper wrapper, final View aView, final MotionEvent aEvent) {
        TaskExecutor.execute(new Task3() {
            @Override
            public void run() {
                AsyncTouchHandler.this.handler.handleTouch(wrapper, aView, aEvent);
            }
        });

        // Returns false at once whatever the delegate decides, because its result is discarded.
        return false;
    }
}
