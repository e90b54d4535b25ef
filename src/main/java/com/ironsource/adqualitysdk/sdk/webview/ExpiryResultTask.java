/*
 * Second half of the expiry check: passes the stored boolean to the callback held by the
 * originating ExpiryCheckTask.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class ExpiryResultTask extends Task3 {

    public ExpiryCheckTask outer;
    public boolean result;

    public ExpiryResultTask(ExpiryCheckTask anonymousClass5, boolean z) {
        outer = anonymousClass5;
        result = z;
    }

    @Override
    public final void runTask() {
        outer.callback.onResult(result);
    }
}
