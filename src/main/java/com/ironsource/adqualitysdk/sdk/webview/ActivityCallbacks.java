/*
 * Adds enter and exit hooks, which implementers must supply, to the platform's activity lifecycle
 * callbacks.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;
import android.app.Application;

public interface ActivityCallbacks extends Application.ActivityLifecycleCallbacks {
    void onActivityEnter(Activity activity);

    void onActivityExit(Activity activity);
}
