/*
 * Reads the named field with optString and returns ActivityChecker.Parser's parse of that text.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import org.json.JSONObject;

public final class StringFieldParser implements JsonArrayUtils.JsonFieldParser {
    @Override
    public final Object parse(JSONObject jsonObject, String str) {
        return ActivityChecker.Parser.parse(jsonObject.optString(str));
    }
}
