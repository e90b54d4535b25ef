/*
 * Static adapters that take positional arguments from a list, read them with the inherited typed
 * read, and pass them to an AdEventTracker or to JsonArrayUtils; optional trailing flags fall back
 * to true.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.util.List;

import org.json.JSONObject;

final public class JsonBridge extends ArgumentReader {

    public static Object sendJson(AdEventTracker bridge, List<Object> args) {
        JSONObject json = read(args, 0, JSONObject.class);
        bridge.send(json);
        return null;
    }

    public static JSONObject getJson(AdEventTracker bridge) {
        return bridge.getData();
    }

    public static JSONObject prepareJson(List<Object> args) {
        JSONObject json = read(args, 0, JSONObject.class);
        boolean clone = true;
        // The second argument is optional, so a one-element list still copies with the flag set to
        // true.
        if (args.size() > 1) {
            clone = read(args, 1, Boolean.class).booleanValue();
        }
        return JsonArrayUtils.copy(json, clone);
    }

    public static Object mergeJson(List<Object> args) {
        JSONObject target = read(args, 0, JSONObject.class);
        JSONObject source = read(args, 1, JSONObject.class);
        boolean overwrite = true;
        // The third argument is optional; a two-element list merges with overwrite set to true.
        if (args.size() > 2) {
            overwrite = read(args, 2, Boolean.class).booleanValue();
        }
        JsonArrayUtils.merge(target, source, overwrite);
        return null;
    }
}
