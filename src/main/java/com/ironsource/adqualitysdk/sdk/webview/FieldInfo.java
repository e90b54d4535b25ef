/*
 * Callable that takes a source, tracker and argument list and returns a CallResult.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.util.List;

public interface FieldInfo {
    CallResult invoke(EventSource source, AdEventTracker tracker, List<Object> args);
}
