/*
 * Moves seek-complete callbacks onto TaskExecutor. handleSeekComplete queues a Task3 that calls
 * the wrapped handler with the same wrapper and player, then returns without waiting for it.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.media.MediaPlayer;

final public class AsyncSeekHandler implements SeekCompleteListenerWrapper.SeekHandler  {

    public final SeekCompleteListenerWrapper.SeekHandler handler;

    public AsyncSeekHandler(SeekCompleteListenerWrapper.SeekHandler handler) {
        this.handler = handler;
    }

    @Override
    public void handleSeekComplete(final SeekCompleteListenerWrapper wrapper, final MediaPlayer player) {
        TaskExecutor.execute(new Task3() {
            @Override
            public void run() {
                handler.handleSeekComplete(wrapper, player);
            }
        });

    }
}
