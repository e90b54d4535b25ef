package com.ironsource.adqualitysdk.sdk.webview;

import org.json.JSONObject;

// No ad-quality service is served, so no call is made and no response arrives.
public final class ServerCallFactory {
    public static ServerCall create(JSONObject json, String url) {
        return null;
    }

    public static String describe(ServerCall call) {
        return String.valueOf(call);
    }
}
