/*
 * Builds a new list of the call's arguments followed by the chain's items, leaving the chain
 * itself unchanged.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class EventRelay {
    public static List invoke(List chain, Object[] args) {
        List<Object> list = new ArrayList<>(Arrays.asList(args));
        list.addAll(chain);
        return list;
    }
}
