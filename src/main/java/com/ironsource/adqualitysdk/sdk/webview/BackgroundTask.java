/*
 * Abstract subtype of SafeTask that adds no members of its own.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public abstract class BackgroundTask extends SafeTask {
}
