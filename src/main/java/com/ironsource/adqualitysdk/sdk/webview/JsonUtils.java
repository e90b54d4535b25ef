/*
 * Merges every source key into target, replacing values already there.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import org.json.JSONObject;

public final class JsonUtils {
    public static void mergeInto(JSONObject target, JSONObject source) {
        JsonArrayUtils.merge(target, source, true);
    }
}
