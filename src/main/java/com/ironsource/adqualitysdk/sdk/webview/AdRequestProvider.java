/*
 * Static accessors with fixed results: a null ad request, a constant name, and a new modifiable
 * network list on every call.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.util.ArrayList;
import java.util.List;

public final class AdRequestProvider {
    public static AdRequest getAdRequest() {
        return null;
    }

    public static String getName() {
        return "";
    }

    public static List<String> getNetworks() {
        return new ArrayList<>();
    }
}
