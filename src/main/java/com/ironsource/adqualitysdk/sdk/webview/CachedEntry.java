/*
 * Anything that exposes a name through getName.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public interface CachedEntry {
    String getName();
}
