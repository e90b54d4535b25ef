/*
 * Tracks which views are present from frame to frame and reports views that appear or disappear to
 * registered listeners. The frame listener compares TouchUtils.getViews with the views seen
 * before. Adding a listener hooks the frame listener into the shared FrameTicker and replays the
 * current views to the newcomer. Removing the last listener unhooks it.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.view.View;

import androidx.annotation.MainThread;

import java.util.ArrayList;
import java.util.List;

public final class ViewVisibilityTracker {
    public static ViewVisibilityTracker instance;
    public List<View> visibleViews = new ArrayList<>();
    public List<ViewLifecycleListener> listeners = new ArrayList<>();
    /**
     * Scratch list reused on each frame; it is empty between frames.
     */
    public List<View> pendingViews = new ArrayList<>();

    // On each frame, compares the current views with the known ones and reports added and removed views
    public FrameListener frameListener = new FrameListener() {
        @Override
        public void call() {
            // With visibleViews [A, B] and current [B, C], pending starts as [A, B]. B is dropped
            // from pending, and C is added and reported visible. A is left in pending, so it is
            // removed and reported hidden.
            List<View> views = TouchUtils.getViews();
            pendingViews.clear();
            pendingViews.addAll(visibleViews);
            for (int i = 0; i < views.size(); i++) {
                View currentView = views.get(i);
                pendingViews.remove(currentView);
                // The contains check keeps each view in visibleViews only once.
                if (!visibleViews.contains(currentView)) {
                    visibleViews.add(currentView);
                    notifyViewVisible(currentView);
                }
            }
            for (int i = 0; i < pendingViews.size(); i++) {
                View currentView = pendingViews.get(i);
                visibleViews.remove(currentView);
                notifyViewHidden(currentView);
            }
            pendingViews.clear();
        }
    };

    private ViewVisibilityTracker() {
    }

    public static synchronized ViewVisibilityTracker getInstance() {
        if (instance == null) {
            instance = new ViewVisibilityTracker();
        }
        return instance;
    }

    public final void addListener(final ViewLifecycleListener listener) {
        synchronized (this) {
            listeners.add(listener);
        }
        // Called for every added listener, not only the first one.
        FrameTicker.getInstance().addListener(frameListener);
        // on the main thread, where the frame listener changes visibleViews
        TaskExecutor.post(new Task3() {
            @Override
            public final void runTask() {
                for (final View view : visibleViews) {
                    listener.onViewVisible(view);
                }
            }
        }
        );
    }

    public final void removeListener(ViewLifecycleListener listener) {
        synchronized (this) {
            listeners.remove(listener);
            // The frame listener is removed only after the last listener is gone.
            if (listeners.size() == 0) {
                FrameTicker.getInstance().removeListener(frameListener);
            }
        }
    }

    @MainThread
    public final synchronized void notifyViewVisible(View view) {
        // The method locks on this, as addListener and removeListener do when they change the
        // list.
        for (ViewLifecycleListener l : listeners) {
            l.onViewVisible(view);
        }
    }

    @MainThread
    public final synchronized void notifyViewHidden(View view) {
        for (ViewLifecycleListener l : listeners) {
            l.onViewHidden(view);
        }
    }

}
