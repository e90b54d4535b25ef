/*
 * Supplies three strings through getters: a template, a token and a version.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public interface ScriptProvider {
    String getTemplate();

    String getToken();

    String getVersion();
}
