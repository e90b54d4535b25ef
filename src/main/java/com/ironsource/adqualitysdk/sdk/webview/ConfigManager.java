/*
 * Process-wide registry reached through the static instance. Static set and get helpers store and
 * return the contexts, tracker, cache, reporter, event manager, dispatcher, sender and ad tracker,
 * with no null checks. isDisabled is true exactly while no EventDispatcher is stored. Init success
 * and failure are posted through TaskExecutor rather than reported inline. addListener is the only
 * synchronized method; every other field is written without locking.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.content.Context;

import com.ironsource.adqualitysdk.sdk.ISAdQualityAdListener;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener;

import java.util.ArrayList;
import java.util.List;

// Holds the SDK's shared parts; init outcomes go to the listener given to IronSourceAdQuality.
public final class ConfigManager {
    public static final ConfigManager instance = new ConfigManager();
    /**
     * onInitSuccess posts nothing when this is null, whereas notifyInitFailed posts an
     * InitFailureTask carrying it even when it is null.
     */
    public ISAdQualityInitListener initListener;
    public ISAdQualityAdListener userListener;
    public final SdkInfo config = new SdkInfo();
    /**
     * Created with the manager and never replaced; startSession writes the user id into it.
     */
    public final DeviceSessionState sdkConfig = new DeviceSessionState();
    /**
     * Each addListener call appends one entry, so adding the same listener twice keeps both
     * copies.
     */
    public final List<ConfigListener> listeners = new ArrayList<>();
    public ConfigListener eventSink;
    public int logLevel;
    public boolean testMode;
    public Context appContext;
    public Context runtimeContext;
    public Tracker tracker;
    public KeyValueCache keyValueCache;
    public StatusReporter statusReporter;
    public EventManager eventManager;
    public EventDispatcher eventDispatcher;
    public AnalyticsSender analyticsSender;
    public AdTracker adTracker;
    /**
     * Starts false; startTracking sets it, and no method in this class clears it.
     */
    public boolean tracking;

    public static ConfigManager getInstance() {
        return instance;
    }

    public final SdkInfo getConfig() {
        return config;
    }

    /**
     * Synchronized on the manager, so concurrent adds to the ArrayList are serialized.
     */
    public final synchronized void addListener(ConfigListener listener) {
        listeners.add(listener);
    }

    /**
     * Returns false for every network and config; neither argument is read.
     */
    public final boolean isNetworkEnabled(String network, SdkInfo adConfig) {
        return false;
    }

    /**
     * Always 0, so any wait derived from it is zero.
     */
    public final long getRetryDelay() {
        return 0L;
    }

    public final EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    public final boolean isDisabled() {
        return eventDispatcher == null;
    }

    public final boolean isTrackingActive() {
        return tracking;
    }

    public static void setLogLevel(ConfigManager manager, int logLevel) {
        manager.logLevel = logLevel;
    }

    public static void setTestMode(ConfigManager manager, boolean testMode) {
        manager.testMode = testMode;
    }

    public static boolean isTestMode(ConfigManager manager) {
        return manager.testMode;
    }

    public static DeviceSessionState getSdkConfig(ConfigManager manager) {
        return manager.sdkConfig;
    }

    public static SdkInfo getConfig(ConfigManager manager) {
        return manager.config;
    }

    public static String getAppInfo(ConfigManager manager) {
        return manager.config.getAppInfo();
    }

    public static void setAppContext(ConfigManager manager, Context context) {
        manager.appContext = context;
    }

    public static Context getAppContext(ConfigManager manager) {
        return manager.appContext;
    }

    public static void setRuntimeContext(ConfigManager manager, Context context) {
        manager.runtimeContext = context;
    }

    public static void setTracker(ConfigManager manager, Tracker tracker) {
        manager.tracker = tracker;
    }

    public static void setKeyValueCache(ConfigManager manager, KeyValueCache cache) {
        manager.keyValueCache = cache;
    }

    /**
     * Returns keyValueCache, the value stored by setKeyValueCache, not an EventRelay.
     */
    public static KeyValueCache getEventRelay(ConfigManager manager) {
        return manager.keyValueCache;
    }

    public static void setStatusReporter(ConfigManager manager, StatusReporter reporter) {
        manager.statusReporter = reporter;
    }

    public static ConfigListener getEventSink(ConfigManager manager) {
        return manager.eventSink;
    }

    public static void setEventManager(ConfigManager manager, EventManager eventManager) {
        manager.eventManager = eventManager;
    }

    /**
     * Returns eventManager, the value stored by setEventManager, not a KeyValueCache.
     */
    public static EventManager getKeyValueCache(ConfigManager manager) {
        return manager.eventManager;
    }

    public static void setEventDispatcher(ConfigManager manager, EventDispatcher dispatcher) {
        manager.eventDispatcher = dispatcher;
    }

    public static EventDispatcher getEventDispatcher(ConfigManager manager) {
        return manager.eventDispatcher;
    }

    public static ISAdQualityAdListener getUserListener(ConfigManager manager) {
        return manager.userListener;
    }

    public static void setAnalyticsSender(ConfigManager manager, AnalyticsSender sender) {
        manager.analyticsSender = sender;
    }

    public static void setAdTracker(ConfigManager manager, AdTracker adTracker) {
        manager.adTracker = adTracker;
    }

    public static void notifyInitFailed(ConfigManager manager, ISAdQualityInitError error, String message) {
        // The listener is read when the task is built, so a later change to initListener does not
        // affect this report.
        TaskExecutor.post(new InitFailureTask(manager.initListener, error, message));
    }

    public static void onInitSuccess(ConfigManager manager) {
        // Copied to a final local so the anonymous task can call it, and so a later change to
        // initListener does not redirect it.
        final ISAdQualityInitListener listener = manager.initListener;
        if (listener != null) {
            TaskExecutor.post(new Task3() {
                @Override
                public final void execute() {
                    listener.adQualitySdkInitSuccess();
                }
            });
        }
    }

    public static void onStoreReady(ConfigManager manager) {
    }

    /**
     * Records only the user id; the context is not read.
     */
    public static void startSession(ConfigManager manager, Context context, String userId) {
        manager.sdkConfig.setUserId(userId);
    }

    public static void registerReceiver(ConfigManager manager, Context context) {
    }

    public static void startTracking(ConfigManager manager) {
        manager.tracking = true;
    }

    public static void startUpdates(ConfigManager manager) {
    }
}
