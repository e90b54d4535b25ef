/*
 * now and getTimestamp both return wall-clock milliseconds; getUptime returns milliseconds since
 * boot without deep sleep. runTask starts a LoadTask on AsyncTask's shared pool, passing callback
 * and source.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.os.AsyncTask;
import android.os.SystemClock;

public final class TimeUtils {
    public static long now() {
        return System.currentTimeMillis();
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    public static long getUptime() {
        return SystemClock.uptimeMillis();
    }

    public static void runTask(LoadTask task, ServerCallback callback, Tracker.ResponseSource source) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, callback, source);
    }
}
