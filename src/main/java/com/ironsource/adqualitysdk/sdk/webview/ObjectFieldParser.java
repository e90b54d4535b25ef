/*
 * Wraps the JSON object stored under a field key in a new ConfigSection; optJSONObject yields null
 * when the key is missing or not an object.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import org.json.JSONObject;

public final class ObjectFieldParser implements JsonArrayUtils.JsonFieldParser {
    @Override
    public final Object parseField(JSONObject object, String key) {
        return new ConfigSection(object.optJSONObject(key));
    }
}
