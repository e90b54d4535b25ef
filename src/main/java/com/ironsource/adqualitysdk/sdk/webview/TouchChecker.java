/*
 * registerActivity forwards to register, which starts the LifecycleTracker obtained for the
 * activity's Application. isValidTouch accepts a point only when both coordinates are
 * non-negative, e.g. (0, 5) passes and (-1, 5) fails.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

public final class TouchChecker {
    public static void registerActivity(Activity activity) {
        register(activity.getApplication());
    }

    public static void register(Application application) {
        LifecycleTracker.getInstance(application).start();
    }

    public static void check(Activity activity) {
    }

    public static void handleIntent(Intent intent) {
    }

    public static boolean isValidTouch(int x, int y) {
        return x >= 0 && y >= 0;
    }
}
