/*
 * An empty abstract Runnable base; subclasses supply run().
 */
package com.ironsource.adqualitysdk.sdk.webview;

public abstract class TrackingTask implements Runnable {
}
