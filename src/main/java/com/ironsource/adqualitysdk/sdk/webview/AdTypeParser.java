/*
 * Turns each JSON array element into an ISAdQualityAdType through fromInt, with optInt giving 0
 * for a missing or non-numeric entry.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import com.ironsource.adqualitysdk.sdk.ISAdQualityAdType;

import org.json.JSONArray;

public final class AdTypeParser implements JsonArrayUtils.JsonArrayParser {
    @Override
    public final Object parseElement(JSONArray array, int index) {
        return ISAdQualityAdType.fromInt(array.optInt(index));
    }
}
