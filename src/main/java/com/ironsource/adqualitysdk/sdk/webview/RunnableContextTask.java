/*
 * Posts a RunnableWrapperTask that runs this task's runnable, then refreshes the dispatcher's
 * context. The refresh happens inside this execute, while the runnable waits for the posted task.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.content.Context;

public final class RunnableContextTask extends Task3 {
    public Context context;
    public EventDispatcher dispatcher;
    public final Runnable runnable;

    public RunnableContextTask(EventDispatcher dispatcher, Runnable runnable, Context context) {
        this.dispatcher = dispatcher;
        this.runnable = runnable;
        this.context = context;
    }

    @Override
    public final void execute() {
        TaskRunner.post(new RunnableWrapperTask(this));
        EventDispatcher.refreshContext(this.dispatcher, this.context);
    }
}
