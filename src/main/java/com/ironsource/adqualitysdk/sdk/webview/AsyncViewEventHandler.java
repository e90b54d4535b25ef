/*
 * Moves view events onto TaskExecutor. handleView queues a Task3 that calls the wrapped handler
 * with the same holder and view, then returns without waiting.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.view.View;

final public class AsyncViewEventHandler implements ViewHolder.OnViewEvent {
    public final ViewHolder.OnViewEvent handler;

    public AsyncViewEventHandler(ViewHolder.OnViewEvent handler) {
        this.handler = handler;
    }

    @Override
    public void handleView(final ViewHolder aWrapper, final View aView) {
        TaskExecutor.execute(new Task3() {
            @Override
            public void run() {
                handler.handleView(aWrapper, aView);
            }
        });
    }
}
