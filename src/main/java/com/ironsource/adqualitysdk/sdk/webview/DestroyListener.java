/*
 * Listens for activity destruction and, for every destroyed activity, hands a new DestroyTask
 * linked to this listener's LifecycleMonitor owner to TaskExecutor.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;

public final class DestroyListener extends ActivityCallbacksAdapter {
    public final LifecycleMonitor owner;

    public DestroyListener(LifecycleMonitor owner) {
        this.owner = owner;
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        TaskExecutor.execute(new DestroyTask(this));
    }
}
