/*
 * Moves each media completion callback onto TaskExecutor. handleCompletion queues a Task3 that
 * calls the wrapped handler with the same wrapper and player, then returns without waiting, so the
 * delegate runs later on the executor.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.media.MediaPlayer;

final public class AsyncCompletionHandler implements CompletionListenerWrapper.CompletionHandler {
    public final CompletionListenerWrapper.CompletionHandler handler;

    public AsyncCompletionHandler(CompletionListenerWrapper.CompletionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void handleCompletion(final CompletionListenerWrapper wrapper, final MediaPlayer player) {
        TaskExecutor.execute(new Task3() {
            @Override
            public void run() {
                AsyncCompletionHandler.this.handler.handleCompletion(wrapper, player);
            }
        });
    }
}
