/*
 * WebViewClient subclass that holds a wrapped client and a hook client, both fixed at
 * construction.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.webkit.WebViewClient;

public final class WrappedWebViewClient extends WebViewClient implements ClientHolder {
    public final WebViewClient client;
    public final WebViewClient hook;

    public WrappedWebViewClient(WebViewClient client, WebViewClient hook) {
        this.client = client;
        this.hook = hook;
    }

    /**
     * Returns the wrapped client, not the hook.
     */
    @Override
    public final Object getClient() {
        return client;
    }
}
