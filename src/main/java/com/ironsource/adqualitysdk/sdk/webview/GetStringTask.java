/*
 * Reads a cached string for a key, then queues a StringResultTask to hand that value to the string
 * callback.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class GetStringTask extends Task3 {
    @Override
    public final void runTask() {
        String value = cache.getValue(key);
        TaskExecutor.executeAsync(new StringResultTask(this, value));
    }

    public KeyValueCache cache;
    public final KeyValueCache.StringCallback callback;
    public String key;

    public GetStringTask(KeyValueCache cache, String key, KeyValueCache.StringCallback callback) {
        this.cache = cache;
        this.key = key;
        this.callback = callback;
    }
}
