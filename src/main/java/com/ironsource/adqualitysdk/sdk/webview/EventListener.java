/*
 * Forwards bridge events to the tracker. onEvent posts the event at once, then schedules two
 * SendEventTasks that post it again: one with isImportant false and one with true, each paired
 * with the matching scheduling flag.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.util.List;

import org.json.JSONObject;

public class EventListener implements BridgeArgs {

    public final AdEventTracker tracker;

    public EventListener(AdEventTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Leaves tracker null, so onEvent passes null to every AdEventTracker call.
     */
    public EventListener() {
        this(null);
    }

    /**
     * Empty hook; the class is not final, so subclasses can override it.
     */
    public void onEventReceived(JSONObject event) {
    }

    @Override
    public final void onEvent(String eventName, List<Object> eventArgs) {
        AdEventTracker.postEvent(tracker, eventName, true, false, eventArgs);

        AdEventTracker.scheduleTask(tracker, new SendEventTask(this, eventName, false,
                eventArgs), false);
        AdEventTracker.scheduleTask(tracker, new SendEventTask(this, eventName, true,
                eventArgs), true);
    }
}
