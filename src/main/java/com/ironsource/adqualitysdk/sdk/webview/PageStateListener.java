/*
 * SessionListener that ignores URL, bridge and prompt events. It reacts only to page state
 * changes, asking WebViewDataAdapter to refresh its view of that WebView.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.webkit.WebView;

public final class PageStateListener implements SessionListener {
    public final WebViewDataAdapter adapter;

    public PageStateListener(WebViewDataAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * No-op: URL changes alone trigger no refresh.
     */
    @Override
    public final void onUrlStateChanged(WebView webView, String url, boolean navigating) {
    }

    @Override
    public final void onBridgeMessage(WebView webView, String bridgeName, String message) {
    }

    @Override
    public final void onJsPromptMessage(WebView webView, String message) {
    }

    @Override
    public final void onPageStateChanged(WebView webView) {
        WebViewDataAdapter.refreshViewOf(adapter, webView);
    }
}
