/*
 * Wraps a private SharedPreferences file named by name plus extension, offering string reads and
 * writes, prefix queries and integer parsing; writes use apply, so they change memory at once and
 * reach disk later.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public final class KeyValueStore {
    public final SharedPreferences preferences;

    public KeyValueStore(Context context, String name, String extension) {
        preferences = context.getSharedPreferences(name + extension, Context.MODE_PRIVATE);
    }

    public final void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public final String getString(String key) {
        return preferences.getString(key, null);
    }

    public final void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public final HashMap<String, String> getMap(String prefix, int maxCount) {
        HashMap<String, String> map = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // Entries beyond maxCount are skipped, and getAll has no set order, so which matches
            // are kept is not fixed.
            if (map.size() < maxCount && entry.getKey().startsWith(prefix)) {
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return map;
    }

    public final int getInt(String key) {
        try {
            // A missing key gives null, which parseInt rejects like any non-number, so it reads as
            // 0.
            return Integer.parseInt(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
