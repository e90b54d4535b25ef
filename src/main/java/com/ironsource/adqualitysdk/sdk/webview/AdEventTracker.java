/*
 * Contract for an ad tracker: it exposes its ad details, context, JSON data and session, takes a
 * JS message listener, and sends events. Static helpers read the session, check activity names and
 * schedule tracking tasks.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.List;

public interface AdEventTracker {
    AdDetails getAdDetails();

    Context getContext();

    JSONObject getJson();

    SessionPayload getSession();

    void setMessageListener(JsMessageListener listener);

    void sendEvent(String name, JSONObject data);

    String getTag();

    void send(JSONObject data);

    JSONObject getData();

    String getName();

    static SessionPayload getSession(AdEventTracker tracker) {
        return tracker.getSession();
    }

    static boolean hasPermissions(Activity activity, List<?> activityNames) {
        // A null list allows every activity; otherwise the activity's class name must appear
        // exactly in the list.
        return activityNames == null || activityNames.contains(activity.getClass().getName());
    }

    static void postEvent(AdEventTracker tracker, String name, boolean important, boolean deferred, List<?> args) {
    }

    static void scheduleTask(AdEventTracker tracker, TrackingTask task, boolean deferred) {
        // The task goes to TaskExecutor.executeTracking; tracker and deferred play no part here.
        TaskExecutor.executeTracking(task);
    }
}
