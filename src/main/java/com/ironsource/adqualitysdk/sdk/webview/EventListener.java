package com.ironsource.adqualitysdk.sdk.webview;

import java.util.List;

public final class EventListener implements BridgeArgs {

    public final AdEventTracker tracker;

    public EventListener(AdEventTracker tracker) {
        this.tracker = tracker;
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
