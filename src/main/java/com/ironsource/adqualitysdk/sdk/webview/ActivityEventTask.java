/*
 * Deferred half of ActivityEventHandler.handleActivityEvent: when the executor runs it, it posts
 * the same prefixed name with the first flag false and the activity as the only argument.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;

import java.util.Collections;

public final class ActivityEventTask extends QueuedTask {

    public ActivityEventHandler owner;
    public String eventName;
    public Activity activity;

    public ActivityEventTask(ActivityEventHandler owner, String eventName, Activity activity) {
        super();
        this.owner = owner;
        this.eventName = eventName;
        this.activity = activity;
    }

    @Override
    public final void run() {
        AdEventTracker.postEvent(owner.tracker, eventName, false, false, Collections.singletonList(activity));
    }
}
