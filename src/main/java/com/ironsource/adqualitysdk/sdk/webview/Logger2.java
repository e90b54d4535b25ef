/*
 * Single error-level wrapper over android.util.Log that takes a throwable.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.util.Log;

public final class Logger2 {
    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
