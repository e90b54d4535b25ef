/*
 * Writes a message to the Android log at info level under the given tag.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.util.Log;

public final class ConsoleLogger {
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
