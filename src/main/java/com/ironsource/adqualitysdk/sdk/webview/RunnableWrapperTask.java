/*
 * Runs the parent RunnableContextTask's runnable when the posted task executes.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class RunnableWrapperTask extends Task3 {
    public RunnableContextTask parent;

    public RunnableWrapperTask(RunnableContextTask this$0) {
        super();
        this.parent = this$0;
    }

    @Override
    public final void execute() {
        this.parent.runnable.run();
    }
}
