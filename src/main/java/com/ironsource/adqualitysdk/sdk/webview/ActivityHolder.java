/*
 * Singleton lifecycle adapter that keeps the most recently resumed activity and a list of
 * registered ActivityCallbacks, which is guarded by synchronized register and unregister.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

// Remembers the resumed activity once registered for the app lifecycle.
public final class ActivityHolder extends ActivityCallbacksAdapter {
    public static final ActivityHolder instance = new ActivityHolder();
    public final List<ActivityCallbacks> callbacks = new ArrayList<>();
    public ActivityCallbacksAdapter listener;
    /**
     * Held weakly so the activity can still be garbage collected. getActivity returns null after
     * that happens, and also before the first resume.
     */
    public WeakReference<Activity> activity = new WeakReference<>(null);

    public static ActivityHolder getInstance() {
        return instance;
    }

    public static ActivityHolder get() {
        return instance;
    }

    /**
     * Duplicates are kept; each unregister call removes only one occurrence.
     */
    public final synchronized void register(ActivityCallbacks callback) {
        callbacks.add(callback);
    }

    public final synchronized void unregister(ActivityCallbacks callback) {
        callbacks.remove(callback);
    }

    public final void setListener(ActivityCallbacksAdapter listener) {
        this.listener = listener;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Each resume replaces the reference, so only the latest resumed activity is kept.
        this.activity = new WeakReference<>(activity);
    }

    public final Activity getActivity() {
        return activity.get();
    }
}
