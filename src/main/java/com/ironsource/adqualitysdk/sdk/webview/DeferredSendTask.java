/*
 * Queued task that finishes LifecycleCallbacks.sendEvent: when run, it posts the stored name and
 * arguments again through sendDeferredEvent with isImportant false.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.util.List;

public final class DeferredSendTask extends QueuedTask {

    public LifecycleCallbacks owner;
    public String eventName;
    public List args;

    public DeferredSendTask(LifecycleCallbacks owner, String eventName, List args) {
        super();
        this.owner = owner;
        this.eventName = eventName;
        this.args = args;
    }

    @Override
    public final void run() {
        LifecycleCallbacks.sendDeferredEvent(owner, eventName, args);
    }
}
