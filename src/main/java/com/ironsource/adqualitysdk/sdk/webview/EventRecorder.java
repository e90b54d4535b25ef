/*
 * Accepts one JSON event to record; both event listeners call it first.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import org.json.JSONObject;

public interface EventRecorder {
    void record(JSONObject event);
}
