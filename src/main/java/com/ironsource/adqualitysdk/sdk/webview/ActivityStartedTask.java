/*
 * Task3 that carries the tracking callback and the started activity, posted by onActivityStarted;
 * it adds no behavior of its own.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;

public final class ActivityStartedTask extends Task3 {
    public final ActivityTrackingCallback owner;
    public final Activity activity;

    public ActivityStartedTask(ActivityTrackingCallback owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }
}
