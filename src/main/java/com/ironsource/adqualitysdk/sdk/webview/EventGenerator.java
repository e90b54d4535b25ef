/*
 * Declares the callback through which generated JSON events reach their listeners.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import org.json.JSONObject;

public final class EventGenerator {
    public interface Listener {
        void onEventGenerated(JSONObject event);
    }
}
