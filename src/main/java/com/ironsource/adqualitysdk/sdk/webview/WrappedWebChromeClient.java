/*
 * WebChromeClient subclass that holds a wrapped client and a second hook client, both fixed at
 * construction and never reassigned.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.webkit.WebChromeClient;

public final class WrappedWebChromeClient extends WebChromeClient implements TaskManager.TaskObserver {
    public final WebChromeClient client;
    public final WebChromeClient hook;

    public WrappedWebChromeClient(WebChromeClient client, WebChromeClient hook) {
        this.client = client;
        this.hook = hook;
    }
}
