/*
 * Abstract unit of work whose run() may throw any checked Exception.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public abstract class SafeTask {
    public abstract void run() throws Exception;
}
