/*
 * Posts one JSON event to a URL and reports back through a callback.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import org.json.JSONObject;

public interface EventPoster {
    void send(String url, JSONObject event, ServerCallback callback);
}
