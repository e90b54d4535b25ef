package com.ironsource.adqualitysdk.sdk.webview;

import android.media.MediaPlayer;

final public class EventRelay$1 implements PreparedListenerWrapper.PreparedHandler {
    public final PreparedListenerWrapper.PreparedHandler delegate;

    public EventRelay$1(PreparedListenerWrapper.PreparedHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void handlePrepared(final PreparedListenerWrapper wrapper, final MediaPlayer player) {
        TaskExecutor.execute(new Task3() {
            @Override
            public void run() {
                EventRelay$1.this.delegate.handlePrepared(wrapper, player);
            }
        });
    }
}
