/*
 * Task3 that holds an AdReportTask and adds no behavior of its own.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class AdReportFallbackTask extends Task3 {
    public final AdReportTask task;

    public AdReportFallbackTask(AdReportTask task) {
        this.task = task;
    }
}
