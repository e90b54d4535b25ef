package com.ironsource.adqualitysdk.sdk.webview;

import android.view.MotionEvent;
import android.view.View;

public final class EventRelay$11 implements TouchListenerWrapper.TouchHandler {
    public final TouchListenerWrapper.TouchHandler handler;

    public EventRelay$11(TouchListenerWrapper.TouchHandler aHandler) {
        this.handler = aHandler;
    }

    @Override
    public boolean handleTouch(final TouchListenerWrapper wrapper, final View aView, final MotionEvent aEvent) {
        TaskExecutor.execute(new Task3() {
            @Override
            public void run() {
                EventRelay$11.this.handler.handleTouch(wrapper, aView, aEvent);
            }
        });

        return false;
    }
}
