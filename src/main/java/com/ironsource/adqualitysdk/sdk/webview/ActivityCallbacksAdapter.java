/*
 * Gives every platform lifecycle callback and the enter and exit hooks an empty body. Subclasses
 * such as ActivityHolder override only the events they care about. Because the class is abstract,
 * it is used only through subclasses.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;
import android.os.Bundle;

public abstract class ActivityCallbacksAdapter implements ActivityCallbacks {
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    public void onActivityEnter(Activity activity) {
    }

    public void onActivityExit(Activity activity) {
    }
}
