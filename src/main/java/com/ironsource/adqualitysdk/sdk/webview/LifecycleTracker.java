/*
 * Keeps one process-wide tracker built from the application context; getInstance and start are
 * synchronized, so concurrent first calls still create one instance and register once.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Application;
import android.content.Context;

// Registers ActivityHolder for the app's activity lifecycle once.
public final class LifecycleTracker {
    public static LifecycleTracker instance;
    public final Application application;
    public boolean started;

    public LifecycleTracker(Application application) {
        this.application = application;
    }

    public static synchronized LifecycleTracker getInstance(Context context) {
        if (instance == null) {
            // The cast requires getApplicationContext to return an Application, which holds for
            // normal app contexts.
            instance = new LifecycleTracker((Application) context.getApplicationContext());
        }
        return instance;
    }

    public final synchronized void start() {
        if (!started) {
            started = true;
            application.registerActivityLifecycleCallbacks(ActivityHolder.getInstance());
        }
    }
}
