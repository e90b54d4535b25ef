/*
 * Optional activity hooks whose default bodies do nothing. Implementers override only the events
 * they need, as ActivityTrackingCallback does for started and resumed.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;

public interface ActivityCallback {
    default void onActivityEnter(Activity activity) {
    }

    default void onActivityLeave(Activity activity) {
    }

    default void onActivityStarted(Activity activity) {
    }

    default void onActivityResumed(Activity activity) {
    }

    default void onResume(Activity activity) {
    }

    default void onPause(Activity activity) {
    }
}
