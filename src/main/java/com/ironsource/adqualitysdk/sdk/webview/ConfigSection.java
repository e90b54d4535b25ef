package com.ironsource.adqualitysdk.sdk.webview;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// Config section; its JSON keys are hidden strings, so the defaults are returned.
public final class ConfigSection {
    public final JSONObject json;

    public ConfigSection(JSONObject json) {
        this.json = json;
    }

    public final int getMaxRetries() {
        return 0;
    }

    public final int getTimeoutSeconds() {
        return 0;
    }

    public final List<String> getBlockedPackages() {
        return new ArrayList<>();
    }

    public final List<String> getAllowedPackages() {
        return new ArrayList<>();
    }
}
