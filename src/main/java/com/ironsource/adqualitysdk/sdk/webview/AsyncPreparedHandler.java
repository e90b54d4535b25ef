/*
 * Moves media prepared callbacks onto TaskExecutor. handlePrepared queues a Task3 that calls the
 * wrapped handler with the same wrapper and player, then returns at once, so the delegate runs
 * later.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.media.MediaPlayer;

final public class AsyncPreparedHandler implements PreparedListenerWrapper.PreparedHandler {
    public final PreparedListenerWrapper.PreparedHandler delegate;

    public AsyncPreparedHandler(PreparedListenerWrapper.PreparedHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void handlePrepared(final PreparedListenerWrapper wrapper, final MediaPlayer player) {
        TaskExecutor.execute(new Task3() {
            @Override
            public void run() {
                AsyncPreparedHandler.this.delegate.handlePrepared(wrapper, player);
            }
        });
    }
}
