/*
 * Callbacks for WebView events: URL state changes, bridge messages, JavaScript prompt messages and
 * page state changes, each given the WebView concerned.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.webkit.WebView;

public interface SessionListener {
    void onUrlStateChanged(WebView webView, String url, boolean navigating);

    void onBridgeMessage(WebView webView, String bridgeName, String message);

    void onJsPromptMessage(WebView webView, String message);

    void onPageStateChanged(WebView webView);
}
