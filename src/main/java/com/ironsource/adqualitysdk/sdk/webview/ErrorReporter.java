/*
 * Every report overload ends in Log.e with the tag, message and throwable, and reportError passes
 * its name as the tag. describe wraps the throwable's stack trace text in a new StringBuilder.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.util.Log;

import org.json.JSONObject;

public final class ErrorReporter {
    public static StringBuilder describe(Throwable error) {
        return new StringBuilder(Log.getStackTraceString(error));
    }

    public static void report(String tag, String message, Throwable error, boolean send) {
        Log.e(tag, message, error);
    }

    public static void report(String tag, String message, Throwable error, boolean send, boolean important, boolean once) {
        report(tag, message, error, send);
    }

    public static void report(String tag, String message, String key, Throwable error) {
        report(tag, message, error, false);
    }

    public static void reportError(String name, String message, String key, Throwable error, JSONObject data, boolean send) {
        report(name, message, error, send);
    }
}
