/*
 * Wraps a JSON payload together with a string id so it can be stored and later found by that id.
 * When no id is given, the id is a random UUID. toJson nests the payload and the id under two keys
 * produced by decodeString, which shifts each character, then optionally rotates and reverses the
 * result. The static flowCounter and flowState fields are shared by all instances and are updated
 * on reads.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventItem {
    // counters driving the obfuscated control flow
    public static int flowCounter = 1;
    public static int flowState;
    /**
     * Subtracted from every character in decodeString after base has been added.
     */
    public static int shiftOffset = 125;
    /**
     * EventSender prefixes this value to form the cache key for the item.
     */
    public String id;
    public JSONObject json;

    public EventItem(JSONObject json) {
        // Each call draws a fresh UUID, so two items built from the same JSON still get distinct
        // ids.
        this(json, UUID.randomUUID().toString());
    }
    public EventItem(JSONObject json, String id) {
        this.json = json;
        this.id = id;
    }

    // decodes an obfuscated string literal
    public static String decodeString(boolean reverse, int rotation, String s, int length, int base) {
        // Each output char is the input char plus base minus shiftOffset; with base 229 and
        // shiftOffset 125, input 'a' (97) becomes 201. Only the first length chars of s are read.
        char[] chars = s != null ? s.toCharArray() : null;
        // index, current and rotation are static fields of ShiftCipherState, so the lock stops
        // concurrent callers from overwriting each other's position.
        synchronized (ShiftCipherState.lock) {
            char[] decoded = new char[length];
            ShiftCipherState.index = 0;
            while (ShiftCipherState.index < length) {
                ShiftCipherState.current = chars[ShiftCipherState.index];
                decoded[ShiftCipherState.index] = (char) (ShiftCipherState.current + base);
                decoded[ShiftCipherState.index] -= shiftOffset;
                ShiftCipherState.index++;
            }
            // Moves the first rotation chars to the end. For "abcde" with rotation 2, "ab" lands
            // at positions 3..4 and "cde" at 0..2, giving "cdeab". A rotation larger than length
            // makes arraycopy throw.
            if (rotation > 0) {
                ShiftCipherState.rotation = rotation;
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                System.arraycopy(copy, 0, decoded, length - ShiftCipherState.rotation, ShiftCipherState.rotation);
                System.arraycopy(copy, ShiftCipherState.rotation, decoded, 0, length - ShiftCipherState.rotation);
            }
            // Reversal runs after rotation, so the order matters: "cdeab" becomes "baedc".
            if (reverse) {
                char[] reversed = new char[length];
                ShiftCipherState.index = 0;
                while (ShiftCipherState.index < length) {
                    reversed[ShiftCipherState.index] = decoded[length - ShiftCipherState.index - 1];
                    ShiftCipherState.index++;
                }
                decoded = reversed;
            }
            return new String(decoded);
        }
    }

    /**
     * Builds a new object on each call, with the payload and the id as its two entries. The length
     * and base arguments are arithmetic on platform calls; for example, View.resolveSize(0, 0)
     * returns 0, so the first base is 229.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject out = new JSONObject();
        {
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            out.put(decodeString(true, 2 - (byte) KeyEvent.getModifierMetaStateMask(), "", 9 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), View.resolveSize(0, 0) + 229).intern(), json);
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            out.put(decodeString(true, 2 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1), "", (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 4, Gravity.getAbsoluteGravity(0, 0) + 234).intern(), id);
        }

        int i = flowState + 5;
        flowCounter = i % 128;
        return out;
    }



    /**
     * Returns the held reference itself, so changes made by the caller show up in later toJson
     * output.
     */
    public final JSONObject getJson() {
        int i = flowState + 117;
        flowCounter = i % 128;
        JSONObject result = json;
        int j = flowCounter + 69;
        flowState = j % 128;
        if (j % 2 != 0) {
            int crash = 14 / 0;
        }
        return result;
    }

    public final String getId() {
        int counter = flowCounter;
        int i = counter + 7;
        flowState = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        String result = id;
        counter += 71;
        flowState = counter % 128;
        if (counter % 2 != 0) {
            int crash = 33 / 0;
        }
        return result;
    }
}
