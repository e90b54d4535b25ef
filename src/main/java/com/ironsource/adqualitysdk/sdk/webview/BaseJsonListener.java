/*
 * Base listener for WebView lifecycle events carried as JSON. Each event method stamps the JSON
 * through addDefaultFields, logs it through log, and then hands the same object to whatever
 * getDelegate returns. Until setDelegate stores a handler, getDelegate returns a NoOpJsonListener,
 * so events are logged and then ignored. decryptString and transformString rebuild the log tags
 * and event names from encoded data, and each keeps its working state in static fields guarded by
 * a lock. The static counters flagCounter and tempIndex are shared by every instance and are
 * rewritten on each call.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsonListener<K, T> implements JsonEventHandler<K, T> {
    // Counters updated on every call; they drive the opaque branch predicates below
    public static int flagCounter = 1;
    public static int tempIndex;
    /**
     * Key schedule for decryptString; each call clones it, so expandKey is handed the fresh copy
     * rather than this array.
     */
    public static int[] keyTable = {};
    /**
     * Subtracted from every character in transformString after the shift is added, so each
     * character changes by shift minus 189 in total.
     */
    public static int keyMask = 189;
    /**
     * Receiver for forwarded events; while it is null, getDelegate substitutes emptyDelegate.
     */
    public JsonEventHandler<K, T> delegate;
    /**
     * Created per instance so that getDelegate has a receiver to return while no delegate is set.
     */
    public JsonEventHandler<K, T> emptyDelegate = new NoOpJsonListener<K, T>();

    /**
     * Decodes an obfuscated string stored as packed 32-bit blocks.
     */
    public static String decryptString(int[] ints, int size) {
        // The lock is held for the whole decode because CipherState.index, left and right are
        // static scratch fields, and two threads decoding at once would overwrite each other's
        // block.
        synchronized (CipherState.lock) {
            char[] chars3 = new char[4];
            // Each input int yields two output chars, so ints[k] ends up in chars 2k and 2k+1;
            // only the first size chars are returned.
            char[] chars = new char[ints.length << 1];
            int[] data = (int[]) keyTable.clone();
            CipherState.index = 0;
            while (true) {
                int index = CipherState.index;
                if (index >= ints.length) {
                    return new String(chars, 0, size);
                }
                // Each pass reads ints[index] and ints[index + 1], so ints must have an even
                // length; with an odd length, ints[index + 1] falls outside the array.
                int packed = ints[index];
                char first = chars3[0] = (char) (packed >> 16);
                char second = chars3[1] = (char) packed;
                char third = chars3[2] = (char) (ints[index + 1] >> 16);
                index++;
                char fourth = chars3[3] = (char) ints[index];
                // Splitting into 16-bit halves and recombining gives back ints[index] unchanged,
                // e.g. 0x00410042 splits into 0x0041 and 0x0042 and rebuilds to 0x00410042.
                CipherState.left = (first << 16) + second;
                CipherState.right = (third << 16) + fourth;
                CipherState.expandKey(data);
                // Sixteen rounds: each one XORs the left half with round key data[round], XORs mix
                // of that result into the right half, then swaps the halves.
                for (int round = 0; round < 16; round++) {
                    CipherState.right = CipherState.mix(CipherState.left ^= data[round]) ^ CipherState.right;
                    int swap = CipherState.left;
                    CipherState.left = CipherState.right;
                    CipherState.right = swap;
                }
                // Undoes the last round's swap before the final keys data[16] and data[17] are
                // applied to the two halves.
                int swap = CipherState.left;
                CipherState.left = CipherState.right;
                CipherState.right = swap;
                CipherState.right = swap ^ data[16];
                CipherState.left ^= data[17];
                int leftValue = CipherState.left;
                chars3[0] = (char) (leftValue >>> 16);
                chars3[1] = (char) leftValue;
                int rightValue = CipherState.right;
                chars3[2] = (char) (rightValue >>> 16);
                chars3[3] = (char) rightValue;
                CipherState.expandKey(data);
                int position = CipherState.index;
                // position counts ints consumed, so position << 1 is the char offset: the block
                // read from ints[2] and ints[3] lands in chars[4] to chars[7].
                chars[position << 1] = chars3[0];
                chars[(position << 1) + 1] = chars3[1];
                chars[(position << 1) + 2] = chars3[2];
                chars[(position << 1) + 3] = chars3[3];
                CipherState.index = position + 2;
            }
        }
    }

    /**
     * Decodes an obfuscated string by shifting, rotating and optionally reversing its characters.
     */
    public static String transformString(int shift, String source, boolean reverse, int rotation, int length) {
        // A null source leaves chars null, so source must not be null whenever length is positive.
        char[] chars = source != null ? source.toCharArray() : null;
        // ShiftCipherState.index and rotation are static scratch fields, so the lock keeps
        // concurrent decodes from sharing them.
        synchronized (ShiftCipherState.lock) {
            char[] result = new char[length];
            ShiftCipherState.index = 0;
            while (true) {
                int index = ShiftCipherState.index;
                if (index >= length) {
                    break;
                }
                ShiftCipherState.current = chars[index];
                // The net change is shift minus keyMask: with shift 289 each char rises by 100, so
                // 'A' (65) becomes 165.
                result[ShiftCipherState.index] = (char) (ShiftCipherState.current + shift);
                int position = ShiftCipherState.index;
                result[position] -= keyMask;
                ShiftCipherState.index = position + 1;
            }
            // Rotates left by rotation places: "abcde" with rotation 2 becomes "cdeab"; rotation
            // must not exceed length or the copies go out of range.
            if (rotation > 0) {
                ShiftCipherState.rotation = rotation;
                char[] copy = new char[length];
                System.arraycopy(result, 0, copy, 0, length);
                int rotated = ShiftCipherState.rotation;
                System.arraycopy(copy, 0, result, length - rotated, rotated);
                int remaining = ShiftCipherState.rotation;
                System.arraycopy(copy, remaining, result, 0, length - remaining);
            }
            // Reversal runs after rotation, so "cdeab" becomes "baedc".
            if (reverse) {
                char[] reversed = new char[length];
                ShiftCipherState.index = 0;
                while (true) {
                    int index = ShiftCipherState.index;
                    if (index >= length) {
                        break;
                    }
                    reversed[index] = result[length - index - 1];
                    index++;
                    ShiftCipherState.index = index;
                }
                result = reversed;
            }
            return new String(result);
        }
    }

    /**
     * add default values to event data
     *
     * @return event data with default values
     */
    public final JSONObject addDefaultFields(JSONObject eventData, T identifier) {
        flagCounter = (tempIndex + 45) % 128;
        try {
            // The identifier is filled in only when absent, so a value the caller supplied wins;
            // the caller's eventData instance is modified in place and returned.
            if (!eventData.has(JsonKeys.identifierKey)) {
                eventData.put(JsonKeys.identifierKey, getIdentifier(identifier));
            }
            // An existing timestamp is kept as is; only events without one receive
            // TimeUtils.now().
            if (eventData.has(JsonKeys.timestampKey)) {
                return eventData;
            }
            int counter = tempIndex + 103;
            flagCounter = counter % 128;
            if (counter % 2 != 0) {
                eventData.put(JsonKeys.timestampKey, TimeUtils.now());
                return eventData;
            }
            eventData.put(JsonKeys.timestampKey, TimeUtils.now());
            throw null;
        } catch (JSONException e) {
            // A JSONException is logged together with the exception, and the same object is
            // returned below, possibly already holding the identifier but no timestamp.
            int shift = 289 - TextUtils.getCapsMode("", 0, 0);
            long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
            float length = PointF.length(0.0F, 0.0F);
            Logger3.log(transformString(shift, "", true,
                    13 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                    (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 14).intern(),
                    decryptString(new int[]{}, TextUtils.indexOf("", "") + 25).intern(), e);
        }
        return eventData;
    }

    /**
     * Replaces the delegate; passing null makes getDelegate fall back to emptyDelegate again.
     */
    public final void setDelegate(JsonEventHandler<K, T> handler) {
        int counter = flagCounter + 87;
        int index = tempIndex = counter % 128;
        delegate = handler;
        flagCounter = (index + 79) % 128;
    }

    /**
     * Both parity branches stamp the event and decode an event name, differing only in the length
     * passed; the stamped object is then logged and forwarded.
     */
    @Override
    public final void onShow(JSONObject eventData, K triggerName, T webViewKey) {
        int counter = flagCounter + 3;
        tempIndex = counter % 128;
        JSONObject eventData2;
        String string;
        if (counter % 2 != 0) {
            eventData2 = addDefaultFields(eventData, webViewKey);
            string = decryptString(new int[]{}, KeyEvent.getDeadChar(1, 1) * 106);
        } else {
            eventData2 = addDefaultFields(eventData, webViewKey);
            string = decryptString(new int[]{}, KeyEvent.getDeadChar(0, 0) + 14);
        }
        log(string.intern(), eventData2);
        getDelegate().onShow(eventData2, triggerName, webViewKey);
        tempIndex = (flagCounter + 25) % 128;
    }

    /**
     * Supplies the value stored under JsonKeys.identifierKey when an event lacks one;
     * addDefaultFields calls it with the webViewKey argument.
     */
    public abstract String getIdentifier(T identifier);

    /**
     * Unlike the lifecycle events, addData and removeData forward the stamped object without
     * logging it; both can be overridden.
     */
    public void addData(JSONObject eventData, K triggerName, T webViewKey) {
        getDelegate().addData(addDefaultFields(eventData, webViewKey), triggerName, webViewKey);
    }

    public void removeData(JSONObject eventData, K triggerName, T webViewKey) {
        getDelegate().removeData(addDefaultFields(eventData, webViewKey), triggerName, webViewKey);
    }

    /**
     * Not final, so subclasses may replace the stamp, log and forward sequence; which branch runs
     * depends on the parity of tempIndex + 49.
     */
    @Override
    public void onLoad(JSONObject eventData, K triggerName, T webViewKey) {
        int counter = tempIndex + 49;
        flagCounter = counter % 128;
        JSONObject s;
        String decryptString;
        if (counter % 2 != 0) {
            s = addDefaultFields(eventData, webViewKey);
            int[] kit = {};
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            decryptString = decryptString(kit, 14 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
        } else {
            s = addDefaultFields(eventData, webViewKey);
            int[] kit = {};
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            decryptString = decryptString(kit, (elapsedCpuTime < 1L ? -1 : elapsedCpuTime == 1L ? 0 : 1) + 109);
        }
        log(decryptString.intern(), s);
        getDelegate().onLoad(s, triggerName, webViewKey);
    }

    /**
     * Stamps, logs and forwards in that order, and updates the counters only after the delegate
     * returns.
     */
    @Override
    public final void onError(JSONObject eventData, K triggerName, T webViewKey) {
        tempIndex = (flagCounter + 53) % 128;
        JSONObject eventData2 = addDefaultFields(eventData, webViewKey);
        log(decryptString(new int[]{}, 13 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)).intern(), eventData2);
        getDelegate().onError(eventData2, triggerName, webViewKey);
        int counter = tempIndex + 117;
        flagCounter = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
    }

    /**
     * dataForErrorEvent is passed through unchanged; only eventData receives the default fields.
     */
    @Override
    public final void onErrorWithData(JSONObject eventData, K triggerName, Object dataForErrorEvent, T webViewKey) {
        int counter = flagCounter + 83;
        tempIndex = counter % 128;
        JSONObject eventData2;
        String decryptString;
        if (counter % 2 != 0) {
            eventData2 = addDefaultFields(eventData, webViewKey);
            int[] kit = {};
            float scrollFriction = ViewConfiguration.getScrollFriction();
            decryptString = decryptString(kit, 116 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
        } else {
            eventData2 = addDefaultFields(eventData, webViewKey);
            int[] kit = {};
            float scrollFriction = ViewConfiguration.getScrollFriction();
            decryptString = decryptString(kit, (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 9);
        }
        log(decryptString.intern(), eventData2);
        getDelegate().onErrorWithData(eventData2, triggerName, dataForErrorEvent, webViewKey);
        tempIndex = (flagCounter + 19) % 128;
    }

    /**
     * a getter to the delegate that is set or an empty delegate
     *
     * @return the delegate
     */
    public final JsonEventHandler<K, T> getDelegate() {
        // Returns delegate when it is set and emptyDelegate otherwise, so callers can forward
        // events without a null check.
        int counter = tempIndex;
        int next = counter + 35;
        flagCounter = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        JsonEventHandler<K, T> eventHandler = delegate;
        if (eventHandler == null) {
            return emptyDelegate;
        }
        counter += 67;
        flagCounter = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
        return eventHandler;
    }

    /**
     * logs the event name, prefixed with this listener's class name, together with the event data
     */
    public final void log(String debugEvent, JSONObject eventData) {
        // The message is this object's runtime class name, then a decoded separator, then
        // debugEvent, so each subclass is logged under its own name; the tag comes from
        // transformString.
        int shift = 289 - View.combineMeasuredStates(0, 0);
        long threadTime = SystemClock.currentThreadTimeMillis();
        Logger3.log(transformString(shift, "", true,
                (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 12, Color.blue(0) + 14).intern(),
                getClass().getName() + decryptString(new int[]{}, (ViewConfiguration.getDoubleTapTimeout() >> 16) + 3).intern() + debugEvent,
                eventData);
        flagCounter = (tempIndex + 59) % 128;
    }

    /**
     * Same sequence as onShow: stamp, log under a decoded name, then forward to getDelegate().
     */
    @Override
    public final void onClose(JSONObject eventData, K triggerName, T webViewKey) {
        int counter = flagCounter + 89;
        tempIndex = counter % 128;
        JSONObject eventData2;
        String decryptString;
        if (counter % 2 != 0) {
            eventData2 = addDefaultFields(eventData, webViewKey);
            decryptString = decryptString(new int[]{}, 54 / Gravity.getAbsoluteGravity(0, 1));
        } else {
            eventData2 = addDefaultFields(eventData, webViewKey);
            decryptString = decryptString(new int[]{}, Gravity.getAbsoluteGravity(0, 0) + 9);
        }
        log(decryptString.intern(), eventData2);
        getDelegate().onClose(eventData2, triggerName, webViewKey);
    }

    /**
     * The event name here comes from transformString rather than decryptString; dataForErrorEvent
     * passes through unchanged.
     */
    @Override
    public final void onCloseWithData(JSONObject eventData, K triggerName, Object dataForErrorEvent, T webViewKey) {
        flagCounter = (tempIndex + 31) % 128;
        JSONObject eventData2 = addDefaultFields(eventData, webViewKey);
        int shift = Drawable.resolveOpacity(0, 0) + 278;
        float scrollFriction = ViewConfiguration.getScrollFriction();
        log(transformString(shift, "", true,
                20 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                18 - TextUtils.indexOf("", '0', 0, 0)).intern(), eventData2);
        getDelegate().onCloseWithData(eventData2, triggerName, dataForErrorEvent, webViewKey);
        int counter = tempIndex + 39;
        flagCounter = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
    }

    /**
     * Overridable like onLoad; which branch runs depends on the parity of tempIndex + 111.
     */
    @Override
    public void onHide(JSONObject eventData, K triggerName, T webViewKey) {
        int counter = tempIndex + 111;
        flagCounter = counter % 128;
        JSONObject eventData2;
        String decryptString;
        if (counter % 2 == 0) {
            eventData2 = addDefaultFields(eventData, webViewKey);
            decryptString = decryptString(new int[]{}, 107 - android.os.Process.myTid() * 8);
        } else {
            eventData2 = addDefaultFields(eventData, webViewKey);
            decryptString = decryptString(new int[]{}, 19 - (android.os.Process.myTid() >> 22));
        }
        log(decryptString.intern(), eventData2);
        getDelegate().onHide(eventData2, triggerName, webViewKey);
    }

    /**
     * Stamps and logs before forwarding, so the delegate receives an object that already carries
     * the identifier and, unless stamping failed, the timestamp.
     */
    @Override
    public final void onHideWithData(JSONObject eventData, K triggerName, Object dataForErrorEvent, T webViewKey) {
        flagCounter = (tempIndex + 87) % 128;
        JSONObject eventData2 = addDefaultFields(eventData, webViewKey);
        log(transformString(277 - ExpandableListView.getPackedPositionGroup(0L),
                "", true, View.combineMeasuredStates(0, 0) + 9,
                11 - (ViewConfiguration.getDoubleTapTimeout() >> 16)).intern(), eventData2);
        getDelegate().onHideWithData(eventData2, triggerName, dataForErrorEvent, webViewKey);
        int counter = flagCounter + 45;
        tempIndex = counter % 128;
        if (counter % 2 == 0) {
            return;
        }
        int quotient = 29 / 0;
    }

}
