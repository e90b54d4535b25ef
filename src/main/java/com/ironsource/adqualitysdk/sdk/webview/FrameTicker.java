/*
 * Keeps one shared ticker that runs a frame loop while frame listeners are registered. Listeners
 * are held in a set, so the same listener is stored once. Adding or removing a listener, and
 * registering the activity listener, are handed to TaskExecutor as tasks rather than done inline.
 * scheduleFrame starts the loop only when it is not already running and at least one listener
 * exists. The public static helpers each read or write one field of the ticker passed to them.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.util.HashSet;
import java.util.Set;

/**
 * Utility class to sync with the main thread
 * It uses the display refresh rate to post the callback function to the main thread.
 */
public final class FrameTicker {

    /**
     * Created lazily by getInstance, which is synchronized on the class so only one ticker is
     * made.
     */
    public static FrameTicker instance;

    public Set<FrameListener> listeners = new HashSet<>();
    /**
     * Bound to the main looper, so anything posted to it runs on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guards against starting a second loop: set by scheduleFrame and cleared only by
     * resetScheduled.
     */
    public boolean scheduled;

    public Choreographer.FrameCallback frameCallback;
    public ActivityCallbacksAdapter activityListener;

    private FrameTicker() {
    }

    public static boolean resetScheduled(FrameTicker frameTicker) {
        frameTicker.scheduled = false;
        // The return value is always false.
        return false;
    }

    public static Set<FrameListener> copyListeners(FrameTicker frameTicker) {
        // Returns a snapshot, so iterating it is not affected by later adds or removes to the live
        // set.
        return new HashSet<>(frameTicker.listeners);
    }

    public static Choreographer.FrameCallback getFrameCallback(FrameTicker frameTicker) {
        return frameTicker.frameCallback;
    }

    public static Choreographer.FrameCallback setFrameCallback(FrameTicker frameTicker, Choreographer.FrameCallback frameCallback) {
        frameTicker.frameCallback = frameCallback;
        return frameCallback;
    }

    public static Set<FrameListener> getListeners(FrameTicker frameTicker) {
        return frameTicker.listeners;
    }

    public static boolean isScheduled(FrameTicker frameTicker) {
        return frameTicker.scheduled;
    }

    public static Handler getHandler(FrameTicker frameTicker) {
        return frameTicker.handler;
    }

    public static ActivityCallbacksAdapter setActivityListener(FrameTicker frameTicker, ActivityCallbacksAdapter activityListener) {
        frameTicker.activityListener = activityListener;
        return activityListener;
    }

    // Starts the frame loop once, and only while there are listeners
    public static void scheduleFrame(FrameTicker frameTicker) {
        // With scheduled false and one listener, the flag becomes true and one FrameLoopTask is
        // executed; a second call before resetScheduled does nothing.
        if (!frameTicker.scheduled && !copyListeners(frameTicker).isEmpty()) {
            frameTicker.scheduled = true;
            TaskExecutor.execute(new FrameLoopTask(frameTicker));
        }
    }

    public static synchronized FrameTicker getInstance() {
        if (instance == null) {
            instance = new FrameTicker();
        }
        return instance;
    }

    public static ActivityCallbacksAdapter getActivityListener(FrameTicker frameTicker) {
        return frameTicker.activityListener;
    }

    public final synchronized void register() {
        TaskExecutor.execute(new RegisterActivityListenerTask(this));
    }

    public final void addListener(FrameListener listener) {
        TaskExecutor.execute(new AddFrameListenerTask(this, listener));
    }

    public final void removeListener(FrameListener listener) {
        TaskExecutor.execute(new RemoveFrameListenerTask(this, listener));
    }
}
