/*
 * Delivers a loaded server call to its callback's onSuccess as a SafeTask, which LoadTask hands to
 * TaskExecutor once a non-null response arrives.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class SuccessRunnable extends SafeTask {
    public ServerCallback callback;
    public ServerCall response;

    public SuccessRunnable(ServerCallback callback, ServerCall response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public final void run() throws Exception {
        this.callback.onSuccess(this.response);
    }
}
