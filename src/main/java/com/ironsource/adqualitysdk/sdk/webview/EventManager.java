/*
 * Groups a tracking session's context, state, config and collaborators, and fans events out to
 * registered listeners. Listeners and completion callbacks are added under the instance lock.
 * track copies the listener list under that same lock before queueing one EventDispatch, so a
 * listener added afterwards does not receive an event already queued. Static accessors let
 * listeners and tasks such as EventFlushListener reach the fields. The cache, recorder, sender and
 * registry fields start null, so they must be assigned before the getters' results are used.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class EventManager {
    public final Context context;
    public final DeviceSessionState session;
    public final SdkInfo config;
    public final boolean hasActivity;
    public final String key;
    public final StringEventListener relay;
    /**
     * Built on the main looper, so anything posted here runs on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Captured once at construction, so it holds whatever default handler was installed at that
     * moment.
     */
    public final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    public final List<KeyValueCache.CompletionCallback> pendingCompletions = new ArrayList<>();
    public final List<EventListener> eventListeners = new ArrayList<>();
    public KeyValueCache cache;
    public EventRecorder recorder;
    public EventPoster sender;
    public UrlRegistry registry;

    public EventManager(Context context, DeviceSessionState session, SdkInfo config, boolean hasActivity, String key, EventForwarder relay) {
        this.context = context;
        this.session = session;
        this.config = config;
        this.hasActivity = hasActivity;
        this.key = key;
        this.relay = relay;
    }

    public final String getUserId() {
        return session.getUserId();
    }

    public final synchronized void setEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    public final synchronized void addCompletionCallback(KeyValueCache.CompletionCallback callback) {
        pendingCompletions.add(callback);
    }

    public final void store() {
    }

    public final void send(String name, JSONObject data) {
        track(name, data);
    }

    public final void track(String name, JSONObject data) {
        ArrayList<EventListener> listeners;
        // Iterating a private copy lets registration continue while the dispatch task runs,
        // without concurrent modification of eventListeners.
        synchronized (this) {
            listeners = new ArrayList<>(eventListeners);
        }
        TaskExecutor.execute(new EventDispatch(listeners, data));
    }

    public final void shutdown() {
        // Null removes every pending runnable and message queued on this manager's handler.
        handler.removeCallbacksAndMessages(null);
    }

    public static List getPendingCompletions(EventManager manager) {
        return manager.pendingCompletions;
    }

    public static KeyValueCache getCache(EventManager manager) {
        return manager.cache;
    }

    public static EventRecorder getRecorder(EventManager manager) {
        return manager.recorder;
    }

    public static EventPoster getSender(EventManager manager) {
        return manager.sender;
    }

    public static UrlRegistry getRegistry(EventManager manager) {
        return manager.registry;
    }

    public static String getKey(EventManager manager) {
        return manager.key;
    }

    public static StringEventListener getRelay(EventManager manager) {
        return manager.relay;
    }

    public static Handler getHandler(EventManager manager) {
        return manager.handler;
    }

    public static Thread.UncaughtExceptionHandler getPreviousHandler(EventManager manager) {
        return manager.previousHandler;
    }

    public static boolean shouldRetry(EventManager manager, int result) {
        return false;
    }

    public static long getRetryDelay(EventManager manager) {
        return 0L;
    }

    public static void flush(EventManager manager) {
    }

    public static void load(EventManager manager) {
    }

    public static void handleError(EventManager manager) {
    }

    public static void dispatchEvent(EventManager manager, JSONObject event, Runnable onDone) {
        // The event is tracked with a null name, and onDone is queued as a separate task; nothing
        // here waits for the listeners to finish first.
        manager.track(null, event);
        TaskExecutor.execute(onDone);
    }
}
