/*
 * Reports a web bridge error for an ad tracker. logError reads a message, a throwable and optional
 * JSON data and boolean flag from a positional argument list, builds a per-message error key and
 * passes everything to ErrorReporter.reportError. decodeText supplies a separator inside that key,
 * using the same rolling-key routine and StringCipher2 lock as BridgeApi but this class's own
 * cipher fields.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.view.ViewConfiguration;

import java.util.List;

import org.json.JSONObject;

public final class WebBridgeUtils extends ArgumentBase {
    // Control-flow counters.
    public static int flowIndex;
    public static long cipherKey;
    public static int flowParity = 1;
    /**
     * Class-local cipher values XORed into each decoded character, so identical inputs yield
     * different output than in BridgeApi.
     */
    public static char cipherMask = '\u415d';
    public static int cipherSalt;

    // Decodes an obfuscated string with a rolling four-character key.
    public static String decodeText(String state, int offset, String encoded, char mask, String key) {
        // Same steps and preconditions as BridgeApi.decodeText: non-null strings, with key and
        // state at least four characters long.
        char[] keySource = key != null ? key.toCharArray() : null;
        char[] encodedChars = encoded != null ? encoded.toCharArray() : null;
        char[] stateSource = state != null ? state.toCharArray() : null;
        synchronized (StringCipher2.lock) {
            char[] keyChars = keySource.clone();
            char[] stateChars = stateSource.clone();
            keyChars[0] = (char) (mask ^ keyChars[0]);
            stateChars[2] += (char) offset;
            int length = encodedChars.length;
            char[] result = new char[length];
            StringCipher2.position = 0;
            while (true) {
                int index = StringCipher2.position;
                if (index >= length) {
                    return new String(result);
                }
                int i = (index + 2) % 4;
                int i2 = (index + 3) % 4;
                int scaled = keyChars[index % 4] * 32718;
                char stateChar = stateChars[i];
                char keyChar = (char) ((scaled + stateChar) % 65535);
                StringCipher2.lastKey = keyChar;
                stateChars[i2] = (char) ((keyChars[i2] * 32718 + stateChar) / 65535);
                keyChars[i2] = keyChar;
                int pos = StringCipher2.position;
                result[pos] = (char) (int) (keyChar ^ encodedChars[pos] ^ cipherKey ^ cipherSalt ^ cipherMask);
                StringCipher2.position = pos + 1;
            }
        }
    }

    public static Object logError(AdEventTracker adEventTracker, List<Object> list) {
        boolean flag = false;
        String message = getArgument(list, 0, String.class);
        // The key joins the tracker name, a decoded separator and the hex hash of the message, so
        // repeats of one message on one tracker share a key; message "a" hashes to 97, giving
        // suffix 61. A null message throws here.
        String errorKey = new StringBuilder().append(adEventTracker.getName())
                .append(decodeText("\0\0\0\0", -39755765 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), "",
                        (char) ((android.os.Process.myPid() >> 22) + 33338), "").intern())
                .append(Integer.toHexString(message.hashCode())).toString();
        Throwable throwable = getArgument(list, 1, Throwable.class);
        // With at most two arguments, data is null and the flag false. Otherwise slot 2 is either
        // JSON data, with slot 3 optionally the flag, or the Boolean flag itself: [msg, t, json,
        // true] gives data and flag true, [msg, t, true] gives no data and flag true, [msg, t,
        // "x"] gives neither.
        if (list.size() > 2) {
            JSONObject data;
            if (isArgumentOfType(list, 2, JSONObject.class)) {
                int i = flowIndex + 81;
                flowParity = i % 128;
                int i2 = i % 2;
                data = getArgument(list, 2, JSONObject.class);
                if (list.size() > 3) {
                    int i3 = flowParity + 109;
                    flowIndex = i3 % 128;
                    int i4 = i3 % 2;
                    if (isArgumentOfType(list, 3, Boolean.class)) {
                        flag = getArgument(list, 3, Boolean.class).booleanValue();
                    }
                }
            } else {
                if (isArgumentOfType(list, 2, Boolean.class)) {
                    int i = flowParity + 15;
                    flowIndex = i % 128;
                    int i2 = i % 2;
                    flag = getArgument(list, 2, Boolean.class).booleanValue();
                    int i3 = flowIndex + 99;
                    flowParity = i3 % 128;
                    int i4 = i3 % 2;
                }
                data = null;
            }
            ErrorReporter.reportError(adEventTracker.getName(), message, errorKey, throwable, data, flag);
            int i = flowIndex + 75;
            flowParity = i % 128;
            int i2 = i % 2;
        } else {
            ErrorReporter.reportError(adEventTracker.getName(), message, errorKey, throwable, null, false);
        }
        return null;
    }
}
