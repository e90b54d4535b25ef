/*
 * Base for polling which activity is on top and turning that into foreground and background
 * notifications. The constructor starts a dedicated HandlerThread. start posts pollTask, which
 * calls the subclass's checkTasks and reposts itself every 50 ms while running; stop removes it.
 * The subclass feeds each top activity to handleTopActivity, which uses lastCheckTime and
 * inForeground to report foreground only after an own component has stayed on top for the
 * configured check interval, and background once it is gone. Listener calls are handed to
 * TaskExecutor rather than made inline on the polling thread.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class TaskPoller {

    public ActivityManager activityManager;

    /**
     * The app's own package name, compared case-insensitively in isOwnPackage.
     */
    public String packageName;

    @Nullable
    public TaskListener listener;

    @NonNull
    public Task pollTask;

    public boolean running = false;
    public Handler handler;
    public Looper looper;
    public HandlerThread handlerThread;
    /**
     * Time in milliseconds when an own component was first seen on top since the last reset; 0
     * means not yet set. Both start and a switch to background reset it to 0.
     */
    public long lastCheckTime;
    /**
     * Set when notifyForeground is issued and cleared when notifyBackground is, so neither
     * notification repeats while the state holds.
     */
    public boolean inForeground = false;
    // Control-flow state shared by the methods below
    public static int flowCounter = 1;
    public static int flowIndex;
    public static int decodeKey = 177;

    public TaskPoller(@NonNull Context context, @Nullable TaskListener listener) {
        final TaskPoller captured = this;
        pollTask = new Task() {
            @Override
            public void safeRun() throws Exception {
                captured.checkTasks();
                // Checking isRunning after checkTasks ends the loop once stop has cleared running,
                // even if this step was already executing.
                if (captured.isRunning()) getHandler(captured).postDelayed(this, 50L);
            }
        };
        activityManager = (ActivityManager) context.getSystemService(decodeString(false, -16777212 - Color.rgb(0, 0, 0), "", Color.alpha(0) + 8, MotionEvent.axisFromString("") + 287).intern());
        packageName = context.getPackageName();
        this.listener = listener;
        // The thread is started here, so handler exists before start posts anything.
        startThread();
    }

    public static Handler getHandler(TaskPoller poller) {
        int i = flowCounter + 97;
        flowIndex = i % 128;
        int i2 = i % 2 != 0 ? 41 : 2;
        Handler handler = poller.handler;
        if (i2 == 41) {
            throw null;
        }
        return handler;
    }

    public static boolean isOwnComponent(@Nullable ComponentName componentName) {
        // A null component gives false. Otherwise the component's class name is compared, ignoring
        // case, with one decoded constant; its package is not part of the comparison.
        if (componentName != null) {
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
            long elapsedCpuTime = Process.getElapsedCpuTime();
            return decodeString(false, (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 58, "", 67 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), 276 - (Process.myPid() >> 22)).intern().equalsIgnoreCase(componentName.getClassName());
        }
        int i = flowIndex + 37;
        int i2 = flowCounter = i % 128;
        int i3 = i % 2;
        int i4 = i2 + 19;
        flowIndex = i4 % 128;
        int i5 = i4 % 2;
        return false;
    }

    // Decodes an obfuscated string constant: shifts each char, rotates and optionally reverses the result
    public static String decodeString(boolean rotate, int rotateAmount, String key, int length, int addValue) {
        // A null key gives a null array, so any length above 0 fails on the first read. length
        // must also not exceed the key's length.
        char[] chars = (char[]) (key != null ? key.toCharArray() : key);
        // The lock is needed because the loop index and the current char live in CipherHelper's
        // static fields.
        synchronized (CipherHelper.lock) {
            char[] buffer = new char[length];
            CipherHelper.index = 0;
            while (CipherHelper.index < length) {
                CipherHelper.current = chars[CipherHelper.index];
                // Each output char is key char + addValue - decodeKey, wrapped to 16 bits.
                buffer[CipherHelper.index] = (char) (CipherHelper.current + addValue);
                int i = CipherHelper.index;
                buffer[i] = (char) (buffer[i] - decodeKey);
                CipherHelper.index++;
            }
            // A positive rotateAmount rotates left; for example, length 5 with shift 2 turns abcde
            // into cdeab. rotateAmount must not exceed length, or arraycopy throws.
            if (rotateAmount > 0) {
                CipherHelper.shift = rotateAmount;
                char[] shifted = new char[length];
                System.arraycopy(buffer, 0, shifted, 0, length);
                System.arraycopy(shifted, 0, buffer, length - CipherHelper.shift, CipherHelper.shift);
                System.arraycopy(shifted, CipherHelper.shift, buffer, 0, length - CipherHelper.shift);
            }
            // The rotate flag reverses the whole buffer after any rotation.
            if (rotate) {
                char[] reversed = new char[length];
                CipherHelper.index = 0;
                while (CipherHelper.index < length) {
                    reversed[CipherHelper.index] = buffer[(length - CipherHelper.index) - 1];
                    CipherHelper.index++;
                }
                return new String(reversed);
            }
            return new String(buffer);
        }
    }

    /**
     * Starts the timer on the first call after a reset and reports foreground once isCheckDue
     * allows it. For example, with a 2000 ms interval and a first sighting at T, polls before
     * T+2000 do nothing, and the first poll at or after T+2000 sets inForeground and notifies.
     */
    public final void checkState() {
        int i = flowCounter + 87;
        flowIndex = i % 128;
        int i2 = i % 2;
        boolean z = i2 != 0 ? lastCheckTime == 1L : lastCheckTime == 0L;
        if (z) {
            lastCheckTime = System.currentTimeMillis();
        }
        int i3 = !isCheckDue() ? 1 : 0;
        if (i3 == 0) {
            int i4 = flowCounter + 119;
            flowIndex = i4 % 128;
            if (i4 % 2 != 0) {
            }
            // Setting inForeground before notifying stops handleTopActivity from calling
            // checkState again, so foreground is sent once per visit.
            inForeground = true;
            notifyForeground();
        }
    }

    public abstract void checkTasks();

    /**
     * Binds handler to a new thread's looper, so pollTask, checkTasks and the state fields run on
     * that thread and not on the caller's.
     */
    public final void startThread() {
        handlerThread = new HandlerThread(decodeString(true, 6 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), "", 11 + (Process.myTid() >> 22), 253 - KeyEvent.normalizeMetaState(0)).intern());
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new Handler(looper);
        int i = flowCounter + 105;
        flowIndex = i % 128;
        int i2 = i % 2;
        boolean z = i2 == 0;
        try {
            if (!z) {
                z = true;
                if (z) {
                    try {
                        throw null;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
            }
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * listener is checked here but read again inside the task, which runs later through
     * TaskExecutor.
     */
    public final void notifyBackground() {
        int i = flowIndex + 121;
        flowCounter = i % 128;
        int i2 = i % 2;
        TaskPoller self = this;
        final TaskPoller captured = self;
        boolean z = listener != null;
        try {
            if (z) {
                TaskExecutor.execute(new Task() {
                    @Override
                    public void safeRun() {
                        captured.listener.onBackground();
                    }
                });
            }
            int i3 = flowIndex + 45;
            flowCounter = i3 % 128;
            int i4 = i3 % 2;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Same hand-off as notifyBackground, calling onForeground instead.
     */
    public final void notifyForeground() {
        int i = flowCounter + 99;
        flowIndex = i % 128;
        int i2 = i % 2;
        TaskPoller self = this;
        final TaskPoller captured = self;
        boolean z = listener != null;
        try {
            if (z) {
                TaskExecutor.execute(new Task() {
                    @Override
                    public void safeRun() {
                        captured.listener.onForeground();
                    }
                });
            }
            int i3 = flowCounter + 29;
            flowIndex = i3 % 128;
            int i4 = i3 % 2;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * The isRunning check means a repeated start posts nothing more. Resetting lastCheckTime makes
     * the check interval start afresh after each start.
     */
    public final synchronized void start() {
        int i = flowIndex + 113;
        flowCounter = i % 128;
        int i1 = i % 2;
        if (!isRunning()) {
            setRunning(true);
            lastCheckTime = 0L;
            handler.post(pollTask);
        }
        int i2 = flowIndex + 9;
        flowCounter = i2 % 128;
        int i3 = i2 % 2;
    }

    /**
     * Clears running before removing the queued step, so a step that is already executing does not
     * repost.
     */
    public final synchronized void stop() {
        int i = flowIndex + 115;
        flowCounter = i % 128;
        if (i % 2 != 0) {
            if (isRunning()) {
                setRunning(false);
                handler.removeCallbacks(pollTask);
            }
            int i3 = flowIndex + 105;
            flowCounter = i3 % 128;
            if (i3 % 2 != 0) {
                return;
            }
            int i4 = 34 / 0;
            return;
        }
        isRunning();
        throw null;
    }

    public final synchronized void setRunning(boolean running) {
        int i = flowCounter + 11;
        flowIndex = i % 128;
        if (i % 2 != 0) {
            this.running = running;
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        try {
            this.running = running;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Compares case-insensitively with the app's own package name; a null pkg gives false through
     * equalsIgnoreCase.
     */
    public final boolean isOwnPackage(String pkg) {
        int i = flowIndex + 25;
        flowCounter = i % 128;
        int i2 = i % 2 == 0 ? 1 : 0;
        boolean packageName = this.packageName.equalsIgnoreCase(pkg);
        try {
            if (i2 == 0) {
                return packageName;
            }
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    // Reports foreground when an own activity is on top and background once another one takes over
    public final void handleTopActivity(@Nullable ComponentName topActivity) {
        // Two cases change state. Not in foreground with an own top leads to checkState, which may
        // or may not switch to foreground. In foreground with another or null top leads to
        // background. An own top while in foreground, or another top while not in foreground,
        // changes nothing.
        int i = flowCounter;
        int i2 = i + 119;
        flowIndex = i2 % 128;
        int i3 = i2 % 2;
        if (!inForeground) {
            i += 15;
            flowIndex = i % 128;
            int i4 = i % 2;
            if (isOwnComponent(topActivity)) {
                int i5 = flowCounter + 15;
                flowIndex = i5 % 128;
                int i6 = i5 % 2;
                checkState();
                return;
            }
        }
        if (inForeground && !isOwnComponent(topActivity)) {
            // Resetting lastCheckTime makes the next foreground wait a full interval again.
            lastCheckTime = 0L;
            inForeground = false;
            notifyBackground();
        }
    }

    /**
     * Due when at least SdkConfig's check interval has passed since lastCheckTime. For example,
     * with last 10000 and interval 3000, now 12999 gives 2999 < 3000 and not due; now 13000 is
     * due.
     */
    public final boolean isCheckDue() {
        int i = flowCounter + 89;
        flowIndex = i % 128;
        int i2 = i % 2;
        boolean lt = System.currentTimeMillis() - lastCheckTime < SdkConfig.getInstance().getCheckInterval();
        if (!lt) {
            try {
                int i3 = flowCounter + 69;
                flowIndex = i3 % 128;
                int i4 = i3 % 2;
                return true;
            } catch (Throwable e) {
                throw e;
            }
        }
        return false;
    }

    /**
     * Reads running under the same instance lock as setRunning, start and stop, so the poll thread
     * sees stop's change.
     */
    public final synchronized boolean isRunning() {
        int i = flowIndex;
        int i2 = i + 81;
        flowCounter = i2 % 128;
        if (i2 % 2 != 0) {
            boolean z = this.running;
            int i3 = i + 123;
            flowCounter = i3 % 128;
            if (i3 % 2 != 0) {
                return z;
            }
            throw null;
        }
        throw null;
    }
}
