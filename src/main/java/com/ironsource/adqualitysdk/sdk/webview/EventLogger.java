/*
 * Logs an event's string form at debug level, tagged with the given name.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.content.Context;

import org.json.JSONObject;

public final class EventLogger {
    public static void send(Context context, String name, JSONObject event) {
        Logger3.log(name, String.valueOf(event));
    }
}
