/*
 * Handles one named message with a JSON payload and returns a JSON reply.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import org.json.JSONObject;

public interface JsMessageListener {
    JSONObject onMessage(String message, JSONObject payload);
}
