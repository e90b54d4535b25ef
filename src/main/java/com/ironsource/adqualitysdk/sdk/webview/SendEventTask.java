/*
 * Deferred post for EventListener.onEvent. It runs as a TrackingTask and posts the stored name and
 * arguments again, with the first flag false and the stored isImportant as the third argument.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.util.List;

public final class SendEventTask extends TrackingTask {

    public EventListener owner;
    public String eventName;
    public boolean isImportant;
    public List args;

    public SendEventTask(EventListener owner, String eventName, boolean isImportant, List args) {
        super();
        this.owner = owner;
        this.eventName = eventName;
        this.isImportant = isImportant;
        this.args = args;
    }

    @Override
    public final void run() {
        AdEventTracker.postEvent(owner.tracker, eventName, false, isImportant, args);
    }
}
