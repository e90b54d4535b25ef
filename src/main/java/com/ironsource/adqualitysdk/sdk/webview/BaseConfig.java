/*
 * Holds a config source and one JSON object; each getSection call wraps that same object in a new
 * ConfigSection.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import org.json.JSONObject;

public abstract class BaseConfig {
    public ConfigSource source;
    public final JSONObject json = new JSONObject();

    public final void setSource(ConfigSource source) {
        this.source = source;
    }

    public final JSONObject getJson() {
        return json;
    }

    public final ConfigSection getSection() {
        return new ConfigSection(json);
    }
}
