package com.ironsource.adqualitysdk.sdk.webview;

import android.media.MediaPlayer;

final public class EventRelay$9 implements CompletionListenerWrapper.CompletionHandler {
    public final CompletionListenerWrapper.CompletionHandler handler;

    public EventRelay$9(CompletionListenerWrapper.CompletionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void handleCompletion(final CompletionListenerWrapper wrapper, final MediaPlayer player) {
        TaskExecutor.execute(new Task3() {
            @Override
            public void run() {
                EventRelay$9.this.handler.handleCompletion(wrapper, player);
            }
        });
    }
}
