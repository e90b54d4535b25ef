/*
 * Static wrappers over android.util.Log. Overloads with a detail object append its string form
 * straight onto the message, with no separator. The verbose flags in logEvent and logEventWithData
 * are not read, so those always log at debug level.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.util.Log;

public final class Logger3 {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(String tag, String message, Object detail) {
        // A null detail appends the text null.
        Log.d(tag, message + detail);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message, Object detail) {
        Log.d(tag, message + detail);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void logEvent(String tag, String event, String message, boolean verbose) {
        // Event and message are joined with no space, so "load" and "ok" give "loadok".
        Log.d(tag, event + message);
    }

    public static void logEventWithData(String tag, String event, String message, String data, boolean verbose) {
        Log.d(tag, event + message + data);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logVerbose(String tag, String message) {
        Log.v(tag, message);
    }
}
