/*
 * Enums implementing Task's marker interfaces, so these outcome and stage values can be set as a
 * Task's listeners.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class TaskStatus {
    public enum CompleteListener implements Task.CompleteListener {
        LOAD_FAILED, VALIDATION_FAILED, UNSUPPORTED_VERSION, START_FAILED
    }

    public enum ProgressListener implements Task.ProgressListener {
        SKIPPED, STARTED
    }
}
