/*
 * A Task3 that reports one init failure: it keeps a listener, an error and a message, and execute
 * passes the error and message to the listener's adQualitySdkInitFailed.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener;

public final class InitFailureTask extends Task3 {
    public ISAdQualityInitListener listener;
    public ISAdQualityInitError error;
    public String message;

    public InitFailureTask(ISAdQualityInitListener listener, ISAdQualityInitError error, String message) {
        this.listener = listener;
        this.error = error;
        this.message = message;
    }

    @Override
    public final void execute() {
        // A null listener is allowed, and the failure is then dropped without any report.
        if (listener != null) {
            listener.adQualitySdkInitFailed(error, message);
        }
    }
}
