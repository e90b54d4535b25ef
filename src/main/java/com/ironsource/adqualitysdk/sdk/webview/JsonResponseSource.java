/*
 * Defers building a server call from a stored JSON payload and URL until a dispatch asks for it.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import org.json.JSONObject;

public final class JsonResponseSource implements Tracker.ResponseSource {
    public JSONObject json;
    public String url;

    public JsonResponseSource(JSONObject json, String url) {
        this.json = json;
        this.url = url;
    }

    @Override
    public final ServerCall getResponse() {
        // A new call is built from the current fields on every invocation.
        return ServerCallFactory.create(this.json, this.url);
    }
}
