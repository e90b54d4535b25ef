/*
 * Reads SDK settings from the JSON and section that its BaseConfig parent provides, after the
 * constructor sets the ConfigSource. Two boolean flags are looked up in getJson() under keys
 * produced by decrypt, and each defaults to true. The package lists, retry count and timeout come
 * straight from getSection(). decrypt keeps its position in DecodeState's static index, so calls
 * serialize on DecodeState.lock.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.text.TextUtils;
import android.view.KeyEvent;

import java.util.List;

import org.json.JSONObject;

public final class RemoteConfig extends BaseConfig {
    // Counters driving the obfuscated control flow.
    public static int flowCounter = 1;
    /**
     * Each decrypt round uses these four key chars: key2 and key3 mix into the second char, and
     * key0 and key1 into the first.
     */
    public static char key2 = '\ue832';
    public static char key0 = '\uf064';
    public static char key3 = '\u0330';
    public static char key1 = '\u2084';
    public static int flowState;

    public RemoteConfig(ConfigSource source) {
        setSource(source);
    }

    // Decrypts pairs of chars with a 16-round TEA variant.
    public static String decrypt(String encoded, int length) {
        char[] input = encoded != null ? encoded.toCharArray() : null;
        synchronized (DecodeState.lock) {
            // output is as long as the input, but only its first length chars are returned, which
            // drops padding from the last pair; length must not exceed the input length.
            char[] output = new char[input.length];
            DecodeState.index = 0;
            char[] block = new char[2];
            while (true) {
                int position = DecodeState.index;
                if (position >= input.length) {
                    return new String(output, 0, length);
                }
                block[0] = input[position];
                position++;
                // Each step consumes two chars, so the encoded input is expected to have an even
                // length.
                block[1] = input[position];
                // 58224 is 16 × 40503 reduced mod 65536 (648048 − 9 × 65536), so the sum starts
                // where sixteen rounds of adding 40503 end, and it is stepped back by 40503 each
                // round. Only the low 16 bits matter, because each new half is cast to char.
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    char right = block[1];
                    char left = block[0];
                    // The second char is updated first from the first, and then the first from the
                    // new second, in the reverse of the order a matching encryptor would use.
                    char newRight = (char) (right - (left + sum ^ (left << 4) + key2 ^ (left >>> 5) + key3));
                    block[1] = newRight;
                    int mixed = newRight + sum ^ (newRight << 4) + key0;
                    block[0] = (char) (left - ((newRight >>> 5) + key1 ^ mixed));
                    sum -= 40503;
                }
                int current = DecodeState.index;
                output[current] = block[0];
                output[current + 1] = block[1];
                DecodeState.index = current + 2;
            }
        }
    }

    public final boolean isAutoTrackingEnabled() {
        int step = flowState + 115;
        flowCounter = step % 128;
        JSONObject object;
        int keyLength;
        if ((step % 2 == 0 ? 57 : 71) != 57) {
            object = getJson();
            keyLength = 3 - TextUtils.indexOf("", '0', 0, 0);
        } else {
            object = getJson();
            keyLength = TextUtils.indexOf("", 'v', 1, 0) + 4;
        }
        // optBoolean returns the default true when the key is missing or cannot be read as a
        // boolean, so auto tracking stays on unless the config turns it off.
        boolean optBoolean = object.optBoolean(decrypt("", keyLength).intern(), true);
        int nextStep = flowState + 73;
        flowCounter = nextStep % 128;
        if ((nextStep % 2 == 0 ? 40 : 76) != 40) {
            return optBoolean;
        }
        int trap = 54 / 0;
        return optBoolean;
    }

    public final List<String> getBlockedPackages() {
        int step = flowState + 75;
        flowCounter = step % 128;
        int parity = step % 2;
        // The section's list is returned as is, with no copy or filtering in this class.
        List<String> list = getSection().getBlockedPackages();
        int nextStep = flowState + 23;
        flowCounter = nextStep % 128;
        if ((nextStep % 2 == 0 ? 1 : 0) != 0) {
            throw null;
        }
        return list;
    }

    public final boolean isReportingEnabled() {
        int step = flowCounter + 19;
        flowState = step % 128;
        int parity = step % 2;
        boolean optBoolean = getJson()
                .optBoolean(decrypt("", (byte) KeyEvent.getModifierMetaStateMask() + 5).intern(),
                true);
        int nextStep = flowState + 7;
        flowCounter = nextStep % 128;
        if ((nextStep % 2 == 0 ? 41 : 21) == 41) {
            throw null;
        }
        return optBoolean;
    }

    public final int getMaxRetries() {
        int step = flowCounter + 9;
        flowState = step % 128;
        if ((step % 2 != 0 ? 0 : 1) != 1) {
            getSection().getMaxRetries();
            throw null;
        }
        // The retry count is the section's value unchanged; no default or range check is applied
        // here.
        return getSection().getMaxRetries();
    }

    public final int getTimeoutSeconds() {
        int step = flowState + 75;
        flowCounter = step % 128;
        int parity = step % 2;
        // The timeout also passes through from the section with no bounds applied.
        int value = getSection().getTimeoutSeconds();
        int nextStep = flowCounter + 25;
        flowState = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    public final List<String> getAllowedPackages() {
        int step = flowState + 53;
        flowCounter = step % 128;
        int parity = step % 2;
        List<String> list = getSection().getAllowedPackages();
        int nextStep = flowCounter + 103;
        flowState = nextStep % 128;
        int nextParity = nextStep % 2;
        return list;
    }
}
