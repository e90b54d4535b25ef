/*
 * Moves media info callbacks onto TaskExecutor. handleInfo queues a Task3 that passes the wrapper,
 * player, what and extra on to the wrapped handler unchanged, then returns without waiting for it.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.media.MediaPlayer;

final public class AsyncInfoHandler implements InfoListenerWrapper.InfoHandler {
    public final InfoListenerWrapper.InfoHandler handler;

    public AsyncInfoHandler(InfoListenerWrapper.InfoHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean handleInfo(final InfoListenerWrapper wrapper, final MediaPlayer player, final int what, final int extra) {
        TaskExecutor.execute(new Task3() {
            @Override
            public void run() {
                AsyncInfoHandler.this.handler.handleInfo(wrapper, player, what, extra);
            }
        });
        // Returns false immediately; the caller never sees the delegate's own result.
        return false;
    }
}
