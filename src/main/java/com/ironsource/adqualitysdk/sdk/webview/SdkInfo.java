package com.ironsource.adqualitysdk.sdk.webview;

import org.json.JSONObject;

// The SDK's build info; none is known here, so it is empty.
public final class SdkInfo {
    public final String getAppInfo() {
        return "";
    }

    public final JSONObject getInitConfig() {
        return new JSONObject();
    }

    public final String getSdkVersion() {
        return "";
    }
}
