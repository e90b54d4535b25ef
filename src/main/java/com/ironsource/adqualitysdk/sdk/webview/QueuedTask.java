/*
 * Abstract Runnable base with no members of its own; subclasses supply run().
 */
package com.ironsource.adqualitysdk.sdk.webview;

public abstract class QueuedTask implements Runnable {
}
