/*
 * Acts as the KeyValueCache.StringCallback for a ConfigLoadTask. When onValue receives a value, it
 * builds an info JSON from the task's data, the event dispatcher, package times, the app context,
 * the SDK config and whether the value was empty, and then sends it through the object returned by
 * ConfigManager.getKeyValueCache. Every shared component is reached through the outer task's
 * configManager. decodeString rebuilds string constants from KEY_CHARS under ShiftCipher.lock,
 * because ShiftCipher.index is shared static state.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

/**
 * Builds the info JSON once a value is received and hands it to the event manager.
 */
public final class ReportSubmitter implements KeyValueCache.StringCallback {
    /**
     * ConfigLoadTask object
     */
    public ConfigLoadTask outer;

    /**
     * ReportSubmitter constructor
     * @param o ConfigLoadTask.
     */
    public ReportSubmitter(ConfigLoadTask o) {
        outer = o;
    }

    /**
     * Counters kept in 0..127 by the % 128 on every update; they do not affect the values that are
     * sent.
     */
    public static int sPos = 1;
    public static int mPos = 0;

    public static char[] KEY_CHARS = {};

    /**
     * params holds offset, length, delta and rotation. length chars are copied from KEY_CHARS
     * starting at offset, so offset + length must fit that array, and bits must supply at least
     * length bytes when it is given.
     */
    public static String decodeString(boolean reverse, String bits, int[] params) throws UnsupportedEncodingException {
        String result;
        byte[] bitBytes = bits != null ? bits.getBytes("") : null;
        synchronized (ShiftCipher.lock) {
            int offset = params[0];
            int length = params[1];
            int delta = params[2];
            int rotation = params[3];
            char[] chars = new char[length];
            System.arraycopy(KEY_CHARS, offset, chars, 0, length);
            if (bitBytes != null) {
                char[] decoded = new char[length];
                ShiftCipher.index = 0;
                char previous = 0;
                while (ShiftCipher.index < length) {
                    int i = ShiftCipher.index;
                    if (bitBytes[i] == 1) {
                        // Each decoded char is twice the source char, plus its bit, minus the
                        // previous decoded char; for example, chars 5 and 9 with bits 1 and 0 give
                        // 11 and then 18 - 11 = 7.
                        decoded[i] = (char) (((chars[i] << 1) + 1) - previous);
                    } else {
                        decoded[i] = (char) ((chars[i] << 1) - previous);
                    }
                    previous = decoded[i];
                    ShiftCipher.index = i + 1;
                }
                chars = decoded;
            }
            // Rotates left by rotation, which must not exceed length; for example, abcde with
            // rotation 2 becomes cdeab.
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                System.arraycopy(copy, 0, chars, length - rotation, rotation);
                System.arraycopy(copy, rotation, chars, 0, length - rotation);
            }
            if (reverse) {
                char[] reversed = new char[length];
                ShiftCipher.index = 0;
                while (ShiftCipher.index < length) {
                    reversed[ShiftCipher.index] = chars[length - ShiftCipher.index - 1];
                    ShiftCipher.index++;
                }
                chars = reversed;
            }
            // The delta is subtracted from every char only when it is positive.
            if (delta > 0) {
                ShiftCipher.index = 0;
                while (ShiftCipher.index < length) {
                    chars[ShiftCipher.index] -= params[2];
                    ShiftCipher.index++;
                }
            }
            result = new String(chars);
        }
        return result;
    }

    /**
     * Builds the info JSON and passes it to the event manager; stores it when refresh is set.
     * @param value received value
     * @throws UnsupportedEncodingException when decoding fails
     */
    @Override
    public final void onValue(String value) throws UnsupportedEncodingException {
        mPos = (sPos + 95) % 128;
        String data = null;
        // An empty or null value triggers an extra asynchronous put on the event relay before the
        // report is built, and the same flag is passed into the info JSON.
        boolean isEmpty = TextUtils.isEmpty(value);
        if (isEmpty) {
            sPos = (mPos + 81) % 128;
            ConfigManager.getEventRelay(outer.configManager).putAsync(decodeString(false, "", new int[]{}).intern(), decodeString(false, "", new int[]{}).intern(), null);
        }
        EventManager eventManager = ConfigManager.getKeyValueCache(outer.configManager);
        String intern = decodeString(false, "", new int[]{}).intern();
        ConfigLoadTask configLoadTask = outer;
        // data stays null unless the task has data; when it has data but its data field is null, a
        // decoded default is used instead.
        if (configLoadTask.hasData) {
            data = configLoadTask.data;
            if (data != null) {
                mPos = (sPos + 105) % 128;
            } else {
                data = decodeString(true, "", new int[]{}).intern();
            }
        }
        eventManager.send(intern, InfoJsonBuilder.buildInfoJson(data, ConfigManager.getEventDispatcher(outer.configManager), new PackageTimes(ConfigManager.getAppContext(outer.configManager)), ConfigManager.getAppContext(outer.configManager), isEmpty, ConfigManager.getSdkConfig(outer.configManager)));
        // The cache is stored only when the task asks for a refresh, and only after the report has
        // been sent.
        if (outer.refresh) {
            sPos = (mPos + 99) % 128;
            ConfigManager.getKeyValueCache(outer.configManager).store();
        }
    }
}
