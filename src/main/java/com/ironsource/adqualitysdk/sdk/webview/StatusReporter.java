/*
 * Holds the Context, app info string and initial JSON config given at construction; it has no
 * behavior of its own.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.content.Context;

import org.json.JSONObject;

public final class StatusReporter {
    public final Context context;
    public final String appInfo;
    public final JSONObject initConfig;

    public StatusReporter(Context context, String appInfo, JSONObject initConfig) {
        this.context = context;
        this.appInfo = appInfo;
        this.initConfig = initConfig;
    }
}
