/*
 * Holds a tracking flag and a session updater, read and written through static accessors; nothing
 * here synchronises the flag.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class LifecycleMonitor {
    public boolean tracking;
    public SessionUpdater session;

    public static boolean isTracking(LifecycleMonitor monitor) {
        return monitor.tracking;
    }

    public static SessionUpdater getSession(LifecycleMonitor monitor) {
        return monitor.session;
    }

    public static void setTracking(LifecycleMonitor monitor, boolean tracking) {
        monitor.tracking = tracking;
    }
}
