/*
 * Callbacks for moving to the background and returning to the foreground.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public interface TaskListener {
    void onBackground();

    void onForeground();
}
