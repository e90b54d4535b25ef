/*
 * When run, reports the stored call to the callback's onError with a null second argument, so the
 * callback must accept null there.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class EmptyResponseTask extends Task3 {
    public final ServerCall call;
    public final ServerCallback callback;

    public EmptyResponseTask(ServerCall call, ServerCallback callback) {
        this.call = call;
        this.callback = callback;
    }

    @Override
    public final void execute() throws Exception {
        callback.onError(call, null);
    }
}
