/*
 * The two getters return the view's current WebViewClient and WebChromeClient, and evaluate runs a
 * script with no result callback. isExcluded and shouldOverrideUrl return false for every input.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class ViewUtils {
    public static boolean isExcluded(WebView view) {
        return false;
    }

    public static WebViewClient getWebViewClient(WebView view) {
        return view.getWebViewClient();
    }

    public static WebChromeClient getWebChromeClient(WebView view) {
        return view.getWebChromeClient();
    }

    public static void evaluate(WebView view, String script) {
        view.evaluateJavascript(script, null);
    }

    public static boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }
}
