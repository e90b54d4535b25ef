/*
 * Handler for JS-facing calls: handle takes a source, tracker and argument chain, and track
 * returns a result for views.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.view.View;

import java.util.List;

public interface JsHandler {
    void handle(EventSource source, AdEventTracker tracker, List args);

    String getName();

    CallResult track(SessionPayload session, AdEventTracker tracker, List<View> views);
}
