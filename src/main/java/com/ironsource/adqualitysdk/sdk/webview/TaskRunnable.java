/*
 * An empty abstract Runnable; subclasses supply run() themselves.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public abstract class TaskRunnable implements Runnable {
}
