package com.ironsource.adqualitysdk.sdk.webview;

public final class KeyValueCache$5 extends Task3 {
    @Override
    public final void runTask() {
        final boolean expirationStatus = cache.isExpired(key, expirationTime);
        TaskExecutor.executeAsync(new KeyValueCache$5$5(this, expirationStatus));
    }

    public KeyValueCache cache;
    public final KeyValueCache.BooleanCallback callback;
    public String key;
    public long expirationTime;

    public KeyValueCache$5(KeyValueCache cache, String key, long expirationTime, KeyValueCache.BooleanCallback callback) {
        this.cache = cache;
        this.key = key;
        this.expirationTime = expirationTime;
        this.callback = callback;
    }
}
