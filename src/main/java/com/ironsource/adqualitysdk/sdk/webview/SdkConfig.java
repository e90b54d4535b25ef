/*
 * Singleton holding SDK settings: a listener list, an info JSON object, a settings node and a
 * readiness flag. init only stores the callback, and the getters return either these fields or
 * fixed values.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// Remote SDK settings; no config service is reached, so it stays empty.
public final class SdkConfig {
    public static final SdkConfig instance = new SdkConfig();
    public final List<ConfigListener> listeners = new ArrayList<>();
    public final JSONObject info = new JSONObject();
    public Node<String> settings;
    public Callback callback;
    /**
     * Nothing in this class sets ready, so it keeps its default false unless other code assigns
     * it.
     */
    public boolean ready;

    public interface Callback {
        void onTimeout();

        void onNoNetwork();
    }

    public static SdkConfig getInstance() {
        return instance;
    }

    /**
     * The context, app info, config and test flag are accepted but not used; only the callback is
     * kept.
     */
    public final void init(Context context, String appInfo, SdkInfo config, Callback callback, boolean testMode) {
        this.callback = callback;
    }

    /**
     * Only adding listeners is synchronized; the getters read fields without locking.
     */
    public final synchronized void addListener(ConfigListener listener) {
        listeners.add(listener);
    }

    public final boolean isReady() {
        return ready;
    }

    /**
     * Reports the same flag as isReady.
     */
    public final boolean isActive() {
        return ready;
    }

    public final JSONObject getInfo() {
        return info;
    }

    /**
     * Fixed at 0, as is the check interval below.
     */
    public final double getRate() {
        return 0;
    }

    public final long getCheckInterval() {
        return 0L;
    }

    public final Node<String> getSettings() {
        return settings;
    }
}
