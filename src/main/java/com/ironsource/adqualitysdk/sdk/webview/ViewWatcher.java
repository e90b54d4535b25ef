/*
 * Keeps the most recent touch on screen in a singleton. registerListener subscribes to
 * ViewVisibilityTracker, and each visible ViewGroup is mapped through findAncestor and passed to
 * attachOverlayIfNeeded. attachOverlayIfNeeded also installs a layout listener that repeats the
 * same check on later layout passes. Groups in excluded activities get a transparent
 * TouchInterceptLayout overlay, while groups in supported activities get wrapped touch listeners
 * on every descendant. Both routes send MotionEvents to handleTouch, which stores a validated
 * TouchPoint under the instance lock. release undoes the overlays and the subscription, and it
 * also runs once the config reports the feature disabled.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Records the last touch on watched views, either through a transparent overlay layout
 * or by wrapping the touch listeners of the view hierarchy.
 */
public final class ViewWatcher {
    /**
     * Four round keys mixed into each of decodeString's sixteen rounds; they are mutable statics,
     * so any change alters every value decodeString returns.
     */
    public static char firstLeftShiftKey = '\u18fc';
    public static char firstRightShiftKey = '\ua73f';
    public static char secondRightShiftKey = '\ue953';
    public static char secondLeftShiftKey = '\u4adb';
    /**
     * Source from which decodeTouchString copies count chars starting at offset.
     */
    private static char[] touchStringTable = {};
    /**
     * XORed into every char by decodeLayoutString; the char cast keeps only its low 16 bits.
     */
    private static final long LAYOUT_STRING_KEY = 5030822070920182530L;

    /**
     * Created lazily; getInstance is synchronized on the class, so only one instance is built.
     */
    public static ViewWatcher instance;
    /**
     * Non-null exactly while registered with ViewVisibilityTracker; registerListener and release
     * both test it, so each does its work at most once per registration.
     */
    public ViewLifecycleListener attachListener;
    /**
     * Overlays made by addOverlayView, held as weak keys so a dropped overlay can be collected;
     * values are placeholders. Guarded by this instance's lock.
     */
    public Map<RelativeLayout, Object> overlays;
    /**
     * Starts with -1 in every field and keeps those values until the first valid touch is stored.
     */
    public TouchPoint lastTouch;

    private ViewWatcher() {
        overlays = new WeakHashMap<>();
        lastTouch = new TouchPoint(-1, -1, -1L, -1L);
    }

    public static synchronized ViewWatcher getInstance() {
        if (instance == null) {
            instance = new ViewWatcher();
        }
        return instance;
    }

    /**
     * Rounding, validation and storage happen inside a task handed to TaskExecutor rather than on
     * the calling thread.
     */
    public final void handleTouch(final MotionEvent event) {
        TaskExecutor.execute(new Task3() {
            @Override
            public void run() {
                try {
                    int xCoordinate;
                    int yCoordinate;
                    // Raw screen coordinates are rounded half up to whole pixels, e.g. 120.5
                    // becomes 121 and 120.4 becomes 120.
                    xCoordinate = Math.round(event.getRawX());
                    yCoordinate = Math.round(event.getRawY());

                    // Only points accepted by TouchChecker replace lastTouch; rejected points are
                    // logged with their coordinates and the stored touch is left as it was.
                    if (TouchChecker.isValidTouch(xCoordinate, yCoordinate)) {
                        // The timestamp and uptime are read when this task runs, which may be
                        // after the event itself.
                        TouchPoint lastTouch = new TouchPoint(
                                xCoordinate,
                                yCoordinate,
                                TimeUtils.getTimestamp(),
                                TimeUtils.getUptime()
                        );
                        setLastTouch(lastTouch);
                    } else {
                        Logger3.log(decodeTouchString(true, "", new int[]{}).intern(),
                                new StringBuilder()
                                        .append(decodeTouchString(true, "", new int[]{}).intern()).append(xCoordinate)
                                        .append(decodeTouchString(true, "", new int[]{}).intern()).append(yCoordinate)
                                        .append(decodeTouchString(false, "", new int[]{}).intern()).toString());
                    }
                } catch (Throwable e) {
                    // Any Throwable from the steps above is handed to ErrorReporter here instead
                    // of propagating out of the task.
                    ErrorReporter.report(decodeTouchString(true, "", new int[]{}).intern(),
                            decodeTouchString(true, "", new int[]{}).intern(), e, false);
                }
            }
        });
    }

    /**
     * Runs under the instance lock, so it cannot interleave with registerListener or with the map
     * write in addOverlayView.
     */
    public final synchronized void release() {
        if (attachListener != null) {
            for (Object value : overlays.keySet()) {
                ViewGroup overlay = (ViewGroup) value;
                ViewParent parent = overlay.getParent();
                // An overlay not yet attached by its posted task has no parent, so only attached
                // overlays are removed from the view tree.
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(overlay);
                }
            }
            overlays.clear();
            ViewVisibilityTracker.getInstance().removeListener(attachListener);
            attachListener = null;
        }
    }

    /**
     * Both accessors share the instance lock with release and registerListener, so readers see the
     * reference most recently written here.
     */
    public final synchronized void setLastTouch(TouchPoint lastTouch) {
        this.lastTouch = lastTouch;
    }

    public final synchronized TouchPoint getLastTouch() {
        return lastTouch;
    }

    /**
     * A second call while already registered does nothing.
     */
    public final synchronized void registerListener() {
        if (attachListener == null) {
            attachListener = new ViewLifecycleListener() {
                @Override
                public void onViewVisible(View view) {
                    // Each visibility callback checks the config again; once it is disabled, the
                    // next visible view triggers release instead of an attach.
                    if (!ConfigManager.getInstance().isDisabled()) {
                        if (view instanceof ViewGroup) {
                            ViewGroup viewGroup = (ViewGroup) view;
                            if (viewGroup.getContext() instanceof Activity) {
                                ViewGroup decorView = (ViewGroup) ((Activity) viewGroup.getContext()).findViewById(android.R.id.content);
                                // The visible group is viewA and the content view is viewB. The
                                // result lies on the content view's chain of parents, and it is
                                // the topmost ViewGroup of that chain unless the visible group is
                                // itself an ancestor of the content view.
                                viewGroup = findAncestor(viewGroup, decorView);
                            }
                            attachLayoutListener(ViewWatcher.this, viewGroup, createLayoutListener(viewGroup));
                        }
                    } else {
                        release();
                    }
                }

                @Override
                public void onViewHidden(View view) {
                }
            };
            ViewVisibilityTracker.getInstance().addListener(attachListener);
        }
    }

    public static ViewGroup findAncestor(ViewGroup viewA, ViewGroup viewB) {
        return findCommonAncestor(viewA, viewB);
    }

    /**
     * Climbs from {@code viewB} towards {@code viewA}. When a view whose parent is {@code viewA}
     * is reached, the view visited just before it is returned; if the chain of ViewGroups ends
     * first, the topmost one is returned.
     */
    public static ViewGroup findCommonAncestor(ViewGroup viewA, ViewGroup viewB) {
        // With no viewB there is no chain to climb, so viewA itself is used.
        if (viewB == null) return viewA;
        ViewGroup previous = viewB;
        ViewGroup usedA = viewB;
        // Example: for the chain content, F, L, D with viewA = D, the loop moves to F and then L,
        // finds that L's parent is D and returns F. If viewA is not on the chain, it climbs to D
        // and returns D once D's parent is not a ViewGroup.
        while (usedA != null) {
            ViewParent parent = usedA.getParent();
            if (parent == viewA) {
                return previous;
            }
            if (parent instanceof ViewGroup) {
                ViewGroup parentViewGroup = (ViewGroup) parent;
                previous = usedA;
                usedA = parentViewGroup;
            } else {
                return usedA;
            }
        }
        return usedA;
    }


    /**
     * The listener passes itself along, so its remove-then-add re-registration replaces it rather
     * than duplicating it. While the config is disabled it does nothing.
     */
    public final View.OnLayoutChangeListener createLayoutListener(final ViewGroup viewGroup) {
        return new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if(!ConfigManager.getInstance().isDisabled())
                    try {
                        // Uses the captured group, not v, so a layout change on any view carrying
                        // this listener, including descendants set up by installLayoutWatcher,
                        // re-checks the whole group.
                        attachLayoutListener(ViewWatcher.this, viewGroup, this);
                    } catch (Throwable e) {
                    // Failures go to ErrorReporter instead of propagating into the layout pass.
                    ErrorReporter.report(decodeLayoutString("",
                                    android.os.Process.getGidForName("") + 36600).intern(),
                            decodeLayoutString("",
                                    TextUtils.getTrimmedLength("") + 54269).intern(), e, false);
                }
            }
        };
    }


    /**
     * Chooses how touches are captured for each activity: excluded activities get an overlay,
     * supported ones get wrapped listeners, and any other activity gets nothing.
     */
    public final void attachOverlayIfNeeded(ViewGroup viewGroup, View.OnLayoutChangeListener layoutListener) {
        if (viewGroup == null)
            return;
        // Groups whose children are all TextViews are skipped; a group with no children is not
        // skipped.
        if (containsTextView(viewGroup))return;
        Activity activity = ActivityResolver.resolveActivity(viewGroup);
        if (ActivityChecker.getInstance().isExcluded(activity)) {
            // The fixed id lets a repeated layout pass see an overlay already attached to this
            // group and skip adding another.
            if (viewGroup.findViewById(TouchInterceptLayout.TOUCH_INTERCEPT_ID) == null) {
                addOverlayView(viewGroup, layoutListener);
            }
        } else if(ActivityChecker.getInstance().isSupported(activity)){
            installLayoutWatcher(viewGroup, layoutListener);
        }
    }

    /**
     * Each nested group is handled by its own posted task, so a deep tree is covered over several
     * main-thread messages.
     */
    public final void installLayoutWatcher(ViewGroup viewGroup, final View.OnLayoutChangeListener layoutListener) {
        TouchListenerWrapper.TouchHandler touch = new TouchListenerWrapper.TouchHandler() {
            @Override
            public boolean handleTouch(TouchListenerWrapper wrapper, View v, MotionEvent event) {
                // Every event that reaches a wrapped listener is forwarded to handleTouch.
                dispatchTouch(ViewWatcher.this, event);
                return true;
            }
        };
        final ViewGroup targetGroup = viewGroup;

        // The child count is read when the task runs, so children added later are reached only
        // when the layout listener calls back in.
        new Handler(Looper.getMainLooper()).post(new Task3() {
            @Override
            public void run() {
                attachTouchListener(targetGroup, touch);
                for (int i = 0; i < targetGroup.getChildCount(); i++) {
                    View child = targetGroup.getChildAt(i);
                    if (child instanceof ViewGroup) {
                        installLayoutWatcher(ViewWatcher.this, (ViewGroup) child, layoutListener);
                    } else {
                        attachTouchListener(child, touch);
                    }
                }
                // The layout listener goes on every nested group too, removed first so each group
                // holds it once.
                targetGroup.removeOnLayoutChangeListener(layoutListener);
                targetGroup.addOnLayoutChangeListener(layoutListener);
            }
        });
    }

    public final void addOverlayView(ViewGroup viewGroup, View.OnLayoutChangeListener layoutListener) {
        RelativeLayout overlay = new TouchInterceptLayout(this, viewGroup.getContext());
        // Alpha 0 hides the overlay but still lets it receive touches, because alpha does not
        // affect event dispatch.
        overlay.setAlpha(0.0f);

        // Only the map write takes the lock; view creation and posting happen outside it.
        synchronized (this) {
            overlays.put(overlay, new Object());
        }

        overlay.setId(TouchInterceptLayout.TOUCH_INTERCEPT_ID);

        new Handler(Looper.getMainLooper()).post(new AttachOverlayTask(viewGroup, overlay, layoutListener));
    }

    /**
     * These static forwarders let anonymous classes and TouchInterceptLayout reach instance
     * methods.
     */
    public static void dispatchTouch(ViewWatcher viewWatcher, MotionEvent event) {
        viewWatcher.handleTouch(event);
    }

    public static void setLastTouchStatic(ViewWatcher viewWatcher, TouchPoint config2) {
        viewWatcher.setLastTouch(config2);
    }

    public static View.OnLayoutChangeListener createLayoutListenerStatic(ViewWatcher viewWatcher, ViewGroup viewGroup) {
        return viewWatcher.createLayoutListener(viewGroup);
    }

    public static void installLayoutWatcher(ViewWatcher viewWatcher, ViewGroup viewGroup, View.OnLayoutChangeListener layoutListener) {
        viewWatcher.installLayoutWatcher(viewGroup, layoutListener);
    }

    public static void attachLayoutListener(ViewWatcher viewWatcher, ViewGroup viewGroup, View.OnLayoutChangeListener layoutListener) {
        viewWatcher.attachOverlayIfNeeded(viewGroup, layoutListener);
    }

    public static void applyTouchListener(View view, TouchListenerWrapper.TouchHandler touchHandler) {
        TouchUtils.setTouchListener(view, touchHandler);
    }

    public static void attachTouchListener(View view, TouchListenerWrapper.TouchHandler touchHandler) {
        applyTouchListener(view, touchHandler);
    }

    /**
     * Returns true only when the group has at least one child and every child is a TextView. Two
     * TextViews give true, while a TextView plus an ImageView gives false. An empty group gives
     * false, and so does any Throwable, which is logged.
     */
    public static boolean containsTextView(ViewGroup viewGroup) {
        try {
            if (viewGroup.getChildCount() != 0) {
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    if (!(viewGroup.getChildAt(i) instanceof TextView)) {
                        return false;
                    }
                }
                return true;
            }
        } catch (Throwable e) {
            Logger3.log(decodeString("",
                            26 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)).intern(),
                    decodeString("",
                            TextUtils.getTrimmedLength("") + 51).intern(), e);
        }
        return false;
    }

    /** Decodes an obfuscated string constant, processing the input two characters at a time. */
    public static String decodeString(String s, int length) {
        char[] input = s != null ? s.toCharArray() : null;
        // The shared index in BlockDecoderState is reset and advanced only under its lock, so
        // concurrent calls cannot interleave.
        synchronized (BlockDecoderState.lock) {
            char[] output = new char[input.length];
            BlockDecoderState.index = 0;
            char[] block = new char[2];
            // Input is consumed in pairs of chars. Each pair goes through sixteen rounds that
            // subtract mixes of the other half with the four key chars, and sum drops by 40503
            // each round. Char arithmetic wraps at 16 bits.
            while (BlockDecoderState.index < input.length) {
                int position = BlockDecoderState.index;
                block[0] = input[position];
                position++;
                block[1] = input[position];
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    char right = block[1];
                    char left = block[0];
                    char newRight = (char) (right - (left + sum ^ (left << 4) + firstLeftShiftKey ^ (left >>> 5) + firstRightShiftKey));
                    block[1] = newRight;
                    int mixed = newRight + sum ^ (newRight << 4) + secondLeftShiftKey;
                    block[0] = (char) (left - ((newRight >>> 5) + secondRightShiftKey ^ mixed));
                    sum -= 40503;
                }
                int target = BlockDecoderState.index;
                output[target] = block[0];
                output[target + 1] = block[1];
                BlockDecoderState.index = target + 2;
            }
            // Only the first length chars of the buffer become the result.
            return new String(output, 0, length);
        }
    }

    /** Decodes an obfuscated string constant used by the touch handler. */
    private static String decodeTouchString(boolean reverse, String s, int[] params) {
        byte[] flags;
        try {
            flags = s != null ? s.getBytes("") : null;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        String result;
        // Steps run in a fixed order under CharDecoderState's lock: copy the slice, apply flag
        // chaining, rotate, reverse, then subtract shift.
        synchronized (CharDecoderState.lock) {
            // params needs at least four entries, in this order: table offset, char count, shift
            // and rotation.
            int offset = params[0];
            int count = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] table = touchStringTable;
            char[] chars = new char[count];
            System.arraycopy(table, offset, chars, 0, count);
            if (flags != null) {
                char[] decoded = new char[count];
                CharDecoderState.index = 0;
                char previous = '\0';
                while (CharDecoderState.index < count) {
                    int position = CharDecoderState.index;
                    // Each char is doubled, plus one where its flag byte is 1, minus the previous
                    // decoded char, so each output depends on the one before it.
                    if (flags[position] == 1) {
                        decoded[position] = (char) ((chars[position] << 1) + 1 - previous);
                    } else {
                        decoded[position] = (char) ((chars[position] << 1) - previous);
                    }
                    previous = decoded[position];
                    CharDecoderState.index = position + 1;
                }
                chars = decoded;
            }
            // Moves the first rotation chars to the end; e.g. count 5 and rotation 2 turn abcde
            // into cdeab.
            if (rotation > 0) {
                char[] copy = new char[count];
                System.arraycopy(chars, 0, copy, 0, count);
                int remaining = count - rotation;
                System.arraycopy(copy, 0, chars, remaining, rotation);
                System.arraycopy(copy, rotation, chars, 0, remaining);
            }
            if (reverse) {
                char[] reversed = new char[count];
                CharDecoderState.index = 0;
                while (CharDecoderState.index < count) {
                    int position = CharDecoderState.index;
                    reversed[position] = chars[count - position - 1];
                    CharDecoderState.index = position + 1;
                }
                chars = reversed;
            }
            if (shift > 0) {
                CharDecoderState.index = 0;
                while (CharDecoderState.index < count) {
                    int position = CharDecoderState.index;
                    // Every char is lowered by params[2], the same value held in shift.
                    chars[position] -= params[2];
                    CharDecoderState.index = position + 1;
                }
            }
            result = new String(chars);
        }
        return result;
    }

    /** Decodes an obfuscated string constant used by the layout listener. */
    private static String decodeLayoutString(String s, int key) {
        char[] input = s != null ? s.toCharArray() : null;
        synchronized (XorDecoderState.lock) {
            // The key is kept in shared static state, so it is set and read only under the lock.
            XorDecoderState.key = key;
            char[] output = new char[input.length];
            XorDecoderState.index = 0;
            while (XorDecoderState.index < input.length) {
                int position = XorDecoderState.index;
                // Each char is XORed with key times its position and with the key constant;
                // position 0 therefore gets no key term.
                output[position] = (char) (input[position] ^ XorDecoderState.key * position ^ LAYOUT_STRING_KEY);
                XorDecoderState.index++;
            }
            return new String(output);
        }
    }

}
