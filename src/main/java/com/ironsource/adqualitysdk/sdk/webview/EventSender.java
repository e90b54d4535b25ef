/*
 * Stores EventItem payloads in a KeyValueCache under keys built as prefix plus item id. sendItem
 * writes an item's JSON, saveItem removes the entry under that key, and loadItems and fetchCount
 * hand their reads to LoadItemsTask and FetchCountTask. Each of these posts work to
 * KeyValueCache.getWorkerHandler() and returns at once, so cache access happens when the worker
 * runs the task, not inside the call. The static accessors that take an EventSender are what the
 * posted tasks use to reach the instance's cache, keys and log tag. The flowCounter and flowState
 * counters are static and shared across all instances.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventSender
{
    // counters driving the obfuscated control flow
    public static int flowCounter = 1;
    public static int flowState;
    /**
     * Mixed into every char after the fourth in decode, scaled by that char's distance from index
     * 4.
     */
    public static long cipherKey = 2594119175130361386L;
    /**
     * Fixed at 10000 by the constructor, whatever marker value is passed.
     */
    public final int timeout;
    /**
     * buildKeyedString places this value between two decoded strings to form the first argument of
     * the Logger3 calls.
     */
    public final String key;
    /**
     * Prepended with no separator to item ids, and to the counter name read in sendItem, to form
     * cache keys.
     */
    public final String prefix;
    /**
     * The cache that every posted task reads from or writes to.
     */
    public final KeyValueCache executor;

    public EventSender(String key, String prefix, KeyValueCache executor)
    {
        // The delegate constructor does not use the marker value.
        this(key, prefix, executor, (byte) 0);
    }

    public EventSender(String key, String prefix, KeyValueCache executor, byte marker)
    {
        this.prefix = prefix;
        this.timeout = 10000;
        this.key = key;
        this.executor = executor;
    }

    public static String prefixKey(EventSender in, String key) {
        int i = flowCounter + 55;
        flowState = i % 128;
        if (i % 2 != 0) {
            in.prefixWithId(key);
            throw null;
        }
        return in.prefixWithId(key);
    }

    /**
     * Gives the anonymous tasks access to the instance's cache.
     */
    public static KeyValueCache getExecutor(EventSender in) {
        int i = flowState + 35;
        flowCounter = i % 128;
        KeyValueCache cache = in.executor;
        if (i % 2 == 0) {
            throw null;
        }
        return cache;
    }

    public static String getKeyString(EventSender in) {
        int i = flowState + 97;
        flowCounter = i % 128;
        if (i % 2 == 0) {
            in.buildKeyedString();
            throw null;
        }
        return in.buildKeyedString();
    }

    /**
     * Despite the name, this returns the item's cache key (prefix plus id), not its JSON.
     */
    public static String serializeItem(EventSender in, EventItem item) {
        int i = flowCounter + 69;
        flowState = i % 128;
        String idKey = in.toIdKey(item);
        int j = flowState + 109;
        flowCounter = j % 128;
        if (j % 2 == 0) {
            throw null;
        }
        return idKey;
    }

    /**
     * Each call creates a new random id, so converting the same JSON twice yields two different
     * cache keys.
     */
    public static EventItem fromJson(JSONObject json) {
        EventItem item = new EventItem(json);
        int i = flowState + 3;
        flowCounter = i % 128;
        return item;
    }

    /**
     * The result depends on the parity of flowCounter + 115. flowCounter 1 gives 116, which is
     * even, so the result is 10000; flowCounter 2 gives 117, which is odd, so it is 2266. sendItem
     * compares a stored counter against this value.
     */
    public static int getTimeoutMs(EventSender in) {
        int i = flowCounter + 115;
        flowState = i % 128;
        return i % 2 == 0 ? 10000 : 2266;
    }

    // decodes an obfuscated string literal
    public static String decode(String s, int seed)
    {
        // Chars 0..3 of the prepared array are key material. From index 4 on, each char is XORed
        // with key char index % 4 and with (index - 4) * cipherKey, keeping only the low 16 bits.
        // Index 6, for example, uses key char 2 and multiplier 2. The four key chars are dropped
        // from the output.
        char[] chars = s != null ? s.toCharArray() : null;
        // index and offset are static fields shared by all callers, so concurrent decoding needs
        // this lock.
        synchronized (XorCipherState.lock)
        {
            char[] decoded = XorCipherState.prepare(cipherKey, chars, seed);
            XorCipherState.index = 4;
            while (XorCipherState.index < decoded.length)
            {
                XorCipherState.offset = XorCipherState.index - 4;
                int position = XorCipherState.index;
                decoded[position] = (char) (decoded[position] ^ decoded[position % 4] ^ XorCipherState.offset * cipherKey);
                XorCipherState.index++;
            }
            return new String(decoded, 4, decoded.length - 4);
        }
    }

    public final String buildKeyedString()
    {
        String decryptedKey = decode("", ViewConfiguration.getTapTimeout() >> 16).intern();
        String decryptedValue = decode("", -1 - TextUtils.indexOf("", '0', 0, 0)).intern();
        // The result is a decoded leading part, then key, then a decoded trailing part.
        String keyed = decryptedKey + key + decryptedValue;

        int i = flowState + 9;
        flowCounter = i % 128;
        return keyed;
    }

    public final String prefixWithId(String key)
    {
        // Uses plain concatenation, so prefix "ev_" and id "42" give "ev_42".
        String prefixed = prefix + key;
        int i = flowCounter + 21;
        flowState = i % 128;
        return prefixed;
    }

    public final String toIdKey(EventItem item)
    {
        int i = flowCounter + 3;
        flowState = i % 128;
        // getId also advances the shared counters before the key is built.
        String id = item.getId();
        if (i % 2 != 0)
        {
            prefixWithId(id);
            throw null;
        }
        return prefixWithId(id);
    }

    /**
     * The callback is invoked later by LoadItemsTask, not before this method returns.
     */
    public final void loadItems(int maxCount, ItemsCallback itemsCallback)
    {
        KeyValueCache.getWorkerHandler().post(new LoadItemsTask(this, maxCount, itemsCallback));
        int i = flowState + 25;
        flowCounter = i % 128;
        if (i % 2 == 0)
        {
            throw null;
        }
    }

    public interface ItemsCallback
    {
        void onItems(List<EventItem> items);
    }

    /**
     * Despite the name, the posted task removes the cache entry stored under the item's key.
     */
    public final void saveItem(final EventItem item)
    {
        KeyValueCache.getWorkerHandler().post(
                new Task3()
                {
                    @Override
                    public final void run()
                    {
                        // The key is rebuilt from the item's id when the task runs on the worker.
                        EventSender.getExecutor(EventSender.this).removeValue(EventSender.serializeItem(EventSender.this, item));
                    }
                });
        int i = flowState + 89;
        flowCounter = i % 128;
    }

    /**
     * Reads a stored counter and stores the item only while that counter is at most getTimeoutMs.
     * When the counter is above the limit, storage is skipped but onEvent still runs.
     */
    public final void sendItem(final EventItem item, final Task3 onEvent)
    {
        KeyValueCache.getWorkerHandler().post(
                new Task3()
                {
                    // Counters and a shift of 133 that belong to the anonymous task and are kept
                    // apart from EventItem's fields.
                    public static int flowCounter = 1;
                    public static int shiftOffset = 133;
                    public static int flowState;

                    // decodes an obfuscated string literal
                    public static String decodeShifted(boolean reverse, int rotation, String s, int length, int base)
                    {
                        // Uses the same steps as EventItem.decodeString and the same lock, but
                        // subtracts 133 instead of 125, so the same input decodes to chars 8
                        // lower.
                        char[] chars = s != null ? s.toCharArray() : null;
                        synchronized (ShiftCipherState.lock)
                        {
                            char[] decoded = new char[length];
                            ShiftCipherState.index = 0;
                            while (ShiftCipherState.index < length)
                            {
                                ShiftCipherState.current = chars[ShiftCipherState.index];
                                decoded[ShiftCipherState.index] = (char) (ShiftCipherState.current + base);
                                decoded[ShiftCipherState.index] -= shiftOffset;
                                ShiftCipherState.index++;
                            }
                            if (rotation > 0)
                            {
                                ShiftCipherState.rotation = rotation;
                                char[] copy = new char[length];
                                System.arraycopy(decoded, 0, copy, 0, length);
                                System.arraycopy(copy, 0, decoded, length - ShiftCipherState.rotation, ShiftCipherState.rotation);
                                System.arraycopy(copy, ShiftCipherState.rotation, decoded, 0, length - ShiftCipherState.rotation);
                            }
                            if (reverse)
                            {
                                char[] reversed = new char[length];
                                ShiftCipherState.index = 0;
                                while (ShiftCipherState.index < length)
                                {
                                    reversed[ShiftCipherState.index] = decoded[length - ShiftCipherState.index - 1];
                                    ShiftCipherState.index++;
                                }
                                decoded = reversed;
                            }
                            return new String(decoded);
                        }
                    }

                    @Override
                    public final void run()
                    {
                        int i = flowState + 77;
                        flowCounter = i % 128;
                        float maxVolume = AudioTrack.getMaxVolume();
                        int errorCounter = EventSender.getExecutor(EventSender.this).getInt(EventSender.prefixKey(EventSender.this, decodeShifted(false, maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1, "", (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 1, 175 - (ViewConfiguration.getScrollDefaultDelay() >> 16)).intern()));
                        // The check is inclusive, so a counter equal to the limit still lets the
                        // item be written.
                        if (errorCounter <= EventSender.getTimeoutMs(EventSender.this))
                        {
                            int j = flowCounter + 67;
                            flowState = j % 128;
                            String key = EventSender.serializeItem(EventSender.this, item);
                            // With plain concatenation, the key can only be empty when prefix and
                            // id are both empty strings.
                            if (!TextUtils.isEmpty(key))
                            {
                                String data = "";

                                try
                                {
                                    // A JSON failure ends the task before anything is logged or
                                    // stored, and onEvent is not run.
                                    data = item.toJson().toString();

                                } catch (JSONException e)
                                {
                                    return;
                                }

                                Logger3.logEventWithData(EventSender.getKeyString(EventSender.this), decodeShifted(false, TextUtils.getOffsetAfter("", 0) + 7, "", 12 - (ViewConfiguration.getScrollBarSize() >> 8), 232 - Drawable.resolveOpacity(0, 0)).intern(), decodeShifted(false, (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 5, "", View.combineMeasuredStates(0, 0) + 15, 226 - Color.alpha(0)).intern(), data, true);
                                // The stored value is the toJson string, which holds both the
                                // payload and the id.
                                EventSender.getExecutor(EventSender.this).putValue(key, data);
                            } else
                            {
                                // When the key is empty, the task logs the event and returns
                                // without running onEvent.
                                Logger3.logEvent(EventSender.getKeyString(EventSender.this), decodeShifted(false, 6 - MotionEvent.axisFromString(""), "", 12 - Color.argb(0, 0, 0, 0), TextUtils.lastIndexOf("", '0', 0) + 233).intern(), decodeShifted(true, Color.red(0) + 6, "", (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 45, TextUtils.lastIndexOf("", '0', 0) + 223).intern(), true);
                                int k = flowState + 27;
                                flowCounter = k % 128;
                                if (k % 2 == 0)
                                {
                                    int crash = 0 / 0;
                                }
                                return;
                            }
                        }

                        // Reached after a successful store and also when the counter was above the
                        // limit. onEvent is handed to TaskExecutor rather than run on the worker
                        // directly.
                        if (onEvent != null)
                        {
                            TaskExecutor.execute(onEvent);
                        }
                    }
                });
        int i = flowState + 85;
        flowCounter = i % 128;
    }

    /**
     * FetchCountTask delivers the result later through ResultCallback.onResult.
     */
    public final void fetchCount(final ResultCallback callback)
    {
        KeyValueCache.getWorkerHandler().post(new FetchCountTask(this, callback));
        int i = flowCounter + 7;
        flowState = i % 128;
        if (i % 2 != 0)
        {
            int crash = 90 / 0;
        }
    }

    public interface ResultCallback
    {
        void onResult(int resultCode);
    }

}
