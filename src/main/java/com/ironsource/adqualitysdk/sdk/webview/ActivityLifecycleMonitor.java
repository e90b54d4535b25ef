/*
 * Turns activity lifecycle callbacks into app-level pause and resume events for the listener, with
 * a 500 ms debounce. A pause posts a delayed task on a main-thread handler. Any created, started
 * or resumed event clears every pending message on that handler, so moving between activities of
 * the app reports no pause. Once the delayed task has run, the next resume reports onResume.
 * unregister detaches the callbacks from ActivityHolder and drops a pending pause.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ActivityLifecycleMonitor {

    @NonNull
    public Handler handler;

    @Nullable
    public ActivityCallbacks callbacks;

    @Nullable
    public ActivityCallback listener;

    public boolean paused = false;

    public ActivityLifecycleMonitor(@Nullable ActivityCallback listener) {
        this.listener = listener;
        // The main looper puts the delayed pause task on the same thread as the lifecycle
        // callbacks, so paused is shared without locking.
        this.handler = new Handler(Looper.getMainLooper());

        callbacks = new ActivityCallbacksAdapter() {
            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // onResume is paired only with a pause that was actually reported; a resume that
                // merely cancels a pending pause reports nothing.
                if (paused) {
                    paused = false;
                    ActivityCallback current = ActivityLifecycleMonitor.this.listener;
                    if (current != null) {
                        current.onResume(activity);
                    }
                }
                // This cancels a pause that is still pending. For example, if A is paused at 0 ms
                // and B is resumed at 200 ms, no onPause is ever sent.
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onActivityPaused(@NonNull final Activity activity) {
                // The pause is reported only if no activity is created, started or resumed within 500 ms
                handler.postDelayed(new Task() {
                    @Override
                    public void safeRun() {
                        paused = true;
                        if (ActivityLifecycleMonitor.this.listener != null) {
                            ActivityLifecycleMonitor.this.listener.onPause(activity);
                        }
                    }
                }, 500L);
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        };

        // Registration happens in the constructor, so each instance receives events from creation
        // until unregister.
        ActivityHolder.getInstance().register(callbacks);
    }

    public final void unregister() {
        handler.removeCallbacksAndMessages(null);
        if (callbacks != null) {
            ActivityHolder.getInstance().unregister(callbacks);
            // Nulling callbacks means a second unregister call only clears the handler again.
            callbacks = null;
        }
    }
}
