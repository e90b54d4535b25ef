/*
 * Adapter that builds WebView data through ActivityResolver.resolve and identifies it by its
 * runtime class name, or null.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.webkit.WebView;

public final class WebViewInfoProvider extends WebViewDataAdapter {
    @Override
    public final Object createData(WebView adWebView) {
        return ActivityResolver.resolve(adWebView);
    }

    @Override
    public final String getIdentifier(Object data) {
        return data == null ? null : data.getClass().getName();
    }
}
