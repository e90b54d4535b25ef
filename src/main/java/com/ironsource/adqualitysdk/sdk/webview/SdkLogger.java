/*
 * Writes a message at debug level to Android's Log under the given tag.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.util.Log;

public final class SdkLogger {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
