/*
 * Asks the cache whether a key has passed the given expiry time, then queues an ExpiryResultTask
 * that delivers the answer to the boolean callback.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class ExpiryCheckTask extends Task3 {
    @Override
    public final void runTask() {
        // The check itself runs inside this task; only delivery of the result is queued
        // separately.
        final boolean expirationStatus = cache.isExpired(key, expirationTime);
        TaskExecutor.executeAsync(new ExpiryResultTask(this, expirationStatus));
    }

    public KeyValueCache cache;
    public final KeyValueCache.BooleanCallback callback;
    public String key;
    public long expirationTime;

    public ExpiryCheckTask(KeyValueCache cache, String key, long expirationTime, KeyValueCache.BooleanCallback callback) {
        this.cache = cache;
        this.key = key;
        this.expirationTime = expirationTime;
        this.callback = callback;
    }
}
