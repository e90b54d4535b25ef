/*
 * Accepts a completion callback but neither stores it nor does anything when run.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class CompletionTask extends Task3 {
    public CompletionTask(KeyValueCache.CompletionCallback completionCallback) {
    }

    @Override
    public final void runTask() {
    }
}
