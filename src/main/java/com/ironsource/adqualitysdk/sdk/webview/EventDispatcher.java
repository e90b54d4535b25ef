/*
 * Holds one app's ad dispatch state: JSON per ad id, string ad data, failed requests and pending
 * fields. These live in plain HashMap and ArrayList instances created with the dispatcher and
 * never replaced. The static accessors return those live collections, so callers change this
 * dispatcher's state directly and must arrange their own locking. A non-null SdkInfo set through
 * setConfig marks it as configured.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.content.Context;

import com.ironsource.adqualitysdk.sdk.ISAdQualityAdListener;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventDispatcher {
    public final ConfigListener sink;
    public final EventManager eventManager;
    public final String appId;
    public final TaskManager taskManager;
    public final ISAdQualityInitListener initListener;
    /**
     * Replaced by each registerAdListener call, so only the latest listener is kept.
     */
    public ISAdQualityAdListener adListener;
    public SdkInfo config;
    /**
     * Keyed by ad id; isAdLoaded checks only whether a key is present.
     */
    public final Map<String, JSONObject> dataStore = new HashMap<>();
    /**
     * getSecondFields copies this map into a new JSONObject, so later changes here do not show in
     * an object already returned.
     */
    public final Map<String, String> adData = new HashMap<>();
    public final List<AdRequest> failedList = new ArrayList<>();
    public final List<JsField> pendingFields = new ArrayList<>();

    public EventDispatcher(ConfigListener sink, EventManager eventManager, String appId, TaskManager taskManager, ISAdQualityInitListener initListener) {
        this.sink = sink;
        this.eventManager = eventManager;
        this.appId = appId;
        this.taskManager = taskManager;
        this.initListener = initListener;
    }

    public final ISAdQualityInitListener getInitListener() {
        return initListener;
    }

    public final void registerAdListener(ISAdQualityAdListener listener) {
        adListener = listener;
    }

    public final void dispatch(String eventName, List<Object> args) {
    }

    /**
     * Returns a new, empty JSONObject on each call.
     */
    public final JSONObject getFirstFields() {
        return new JSONObject();
    }

    public final JSONObject getSecondFields() {
        return new JSONObject(adData);
    }

    /**
     * Calling setConfig with null makes this false again; no other state lies behind it.
     */
    public static boolean isConfigured(EventDispatcher dispatcher) {
        return dispatcher.config != null;
    }

    public static void setConfig(EventDispatcher dispatcher, SdkInfo config) {
        dispatcher.config = config;
    }

    public static SdkInfo getAdConfig(EventDispatcher dispatcher) {
        return dispatcher.config;
    }

    public static TaskManager getTaskManager(EventDispatcher dispatcher) {
        return dispatcher.taskManager;
    }

    /**
     * This getter and the ones after it return the live collections, not copies.
     */
    public static Map<String, String> getAdData(EventDispatcher dispatcher) {
        return dispatcher.adData;
    }

    public static Map<String, JSONObject> getDataStore(EventDispatcher dispatcher) {
        return dispatcher.dataStore;
    }

    public static List<AdRequest> getFailedList(EventDispatcher dispatcher) {
        return dispatcher.failedList;
    }

    public static List<JsField> getPendingFields(EventDispatcher dispatcher) {
        return dispatcher.pendingFields;
    }

    /**
     * For example, after getDataStore(d).put("a", null), isAdLoaded(d, "a") is true, because only
     * the key is checked.
     */
    public static boolean isAdLoaded(EventDispatcher dispatcher, String id) {
        return dispatcher.dataStore.containsKey(id);
    }

    /**
     * Returns a new empty JSONObject whatever field is passed.
     */
    public static JSONObject createEventData(EventDispatcher dispatcher, JsField field) {
        return new JSONObject();
    }

    /**
     * isCompatible and shouldRetry return false for every field and reason.
     */
    public static boolean isCompatible(JsField field) {
        return false;
    }

    public static boolean shouldRetry(JsField field, String reason) {
        return false;
    }

    /**
     * Returns null for all inputs, so callers receive no JsField.
     */
    public static JsField createJsField(EventDispatcher dispatcher, Context context, String name, BaseBridge bridge) {
        return null;
    }

    public static void scheduleCheck(EventDispatcher dispatcher) {
    }

    public static void cancelCheck(EventDispatcher dispatcher) {
    }

    public static void startSession(EventDispatcher dispatcher, Context context, List<String> networks, AdCheckTask check) {
    }

    public static void onConfigUpdated(EventDispatcher dispatcher) {
    }

    public static void refreshContext(EventDispatcher dispatcher, Context context) {
    }

    public static void saveAdData(EventDispatcher dispatcher, Context context, String lowerName, String name, AdRequest request, Task3 next) {
    }

    public static void loadWithRetry(EventDispatcher dispatcher, Context context, String adUnitId, String adId, List placements, AdTimeoutCheckTask check) {
    }

    public static void loadAd(EventDispatcher dispatcher, Context context, List placements, Runnable onDone) {
    }

    public static void fillDefaults(EventDispatcher dispatcher, String adId, JSONObject data) {
    }

    public static void prepareAd(EventDispatcher dispatcher, Context context, String adUnitId, String adId, AdRequest request, JsField field, boolean retry, BaseBridge bridge, Task3 next) {
    }

    public static void recordAdEvent(EventDispatcher dispatcher, JsField field, String name) {
    }
}
