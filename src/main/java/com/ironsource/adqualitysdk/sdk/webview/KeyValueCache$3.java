package com.ironsource.adqualitysdk.sdk.webview;

public final class KeyValueCache$3 extends Task3 {
    @Override
    public final void runTask() {
        String value = cache.getValue(key);
        TaskExecutor.executeAsync(new KeyValueCache$3$5(this, value));
    }

    public KeyValueCache cache;
    public final KeyValueCache.StringCallback callback;
    public String key;

    public KeyValueCache$3(KeyValueCache cache, String key, KeyValueCache.StringCallback callback) {
        this.cache = cache;
        this.key = key;
        this.callback = callback;
    }
}
