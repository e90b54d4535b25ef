/*
 * Exposes a single client object through getClient, typed as Object.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public interface ClientHolder {
    Object getClient();
}
