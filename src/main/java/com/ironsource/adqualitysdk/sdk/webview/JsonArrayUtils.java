/*
 * Small helpers for org.json: copying an object by reparsing its text, merging keys from one
 * object into another, and turning an array into a list.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class JsonArrayUtils {
    public interface JsonArrayParser {
        Object parseElement(JSONArray array, int index);
    }

    public interface JsonFieldParser {
        default Object parse(JSONObject object, String key) {
            return parseField(object, key);
        }

        default Object parseField(JSONObject object, String key) {
            return parse(object, key);
        }
    }

    // Its keys are hidden strings, so the object carries no fields.
    public static JSONObject toJson(int x, int y, long time, long uptime) {
        return new JSONObject();
    }

    public static JSONObject copy(JSONObject json, boolean deep) {
        // Serialising and reparsing makes nested objects new instances whatever deep is; a parse
        // failure returns an empty object.
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static void merge(JSONObject target, JSONObject source, boolean overwrite) {
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // With overwrite false, keys already in target keep their values: target {a:1} and
            // source {a:2,b:3} give {a:1,b:3}, or {a:2,b:3} when true; a put failure stops the
            // merge early.
            if (overwrite || !target.has(key)) {
                try {
                    target.put(key, source.opt(key));
                } catch (JSONException e) {
                    return;
                }
            }
        }
    }

    public static <T> List<T> toList(JSONArray array) {
        List<T> list = new ArrayList<>();
        // A null array yields an empty list; each element is cast unchecked, so a wrong T fails
        // only when an element is used.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add((T) array.opt(i));
        }
        return list;
    }
}
