/*
 * Holds one device session's settings: user id, session id, device token, device id type, app key,
 * initialization source, the COPPA flag, and the enabled, debug and initialized switches. Callers
 * read and write these through the accessors. Only setSessionId and getSessionId synchronize on
 * the instance, so the other fields get no cross-thread locking here. Each instance's starting
 * session id comes from decodeValue, which reads the static cipherTable, charShift and decode-mode
 * flags shared by all instances.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.view.KeyEvent;

import com.ironsource.adqualitysdk.sdk.ISAdQualityDeviceIdType;

import java.util.UUID;

public final class DeviceSessionState {

    // Counters driving the obfuscated control flow.
    public static int flowCounter = 1;
    public static int flowState;
    /**
     * When this is true, decodeValue takes the bytes branch and never reads its codes or chars
     * arguments.
     */
    public static boolean decodeFromBytes = true;
    /**
     * charShift is subtracted from each looked-up table entry in decodeValue before the cast to
     * char.
     */
    public static int charShift = 102;
    /**
     * This flag is read only when decodeFromBytes is false, and then it picks the chars branch
     * over the codes branch.
     */
    public static boolean decodeFromChars = true;
    public static char[] cipherTable = {};
    /**
     * deviceIdType is null until setDeviceIdType runs; no default type is assigned.
     */
    public ISAdQualityDeviceIdType deviceIdType;
    /**
     * userId starts as an empty string rather than null, so getUserId returns a non-null value
     * even before setUserId or generateUserId.
     */
    public String userId = "";
    /**
     * This value is computed once per instance during construction through the bytes branch,
     * because decodeFromBytes starts true; setSessionId can replace it later.
     */
    public String sessionId = decodeValue(127 - (KeyEvent.getMaxKeyCode() >> 16), null, null,
            "").intern();
    public boolean enabled = true;
    public String deviceToken = "";
    public boolean debugMode = false;
    public boolean initialized = false;
    /**
     * appKey and initializationSource stay null, and coppa stays false, until their setters run.
     */
    public String appKey;
    public String initializationSource;
    public boolean coppa;

    // Reads the input back to front and maps each code through cipherTable.
    public static String decodeValue(int offset, int[] codes, String chars, String bytesSource) {
        try {
            // ISO-8859-1 maps each char to one byte. Java bytes are signed, so chars from 128 to
            // 255 become negative before offset is added to form the table index.
            byte[] bytes = bytesSource != null ? bytesSource.getBytes("ISO-8859-1") : null;
            char[] input = chars != null ? chars.toCharArray() : null;
            String result;
            // The lock guards CharDecoder's static index and length, which every decodeValue call
            // reuses as its loop state.
            synchronized (CharDecoder.lock) {
                char[] table = cipherTable;
                int shift = charShift;
                if (decodeFromBytes) {
                    char[] output = new char[CharDecoder.length = bytes.length];
                    CharDecoder.index = 0;
                    while (CharDecoder.index < CharDecoder.length) {
                        int position = CharDecoder.index;
                        int last = CharDecoder.length - 1;
                        int current = CharDecoder.index;
                        // Output position i takes the input at length-1-i, so the text is reversed
                        // while it is mapped; with three bytes, output[0] comes from bytes[2].
                        // This branch adds offset to the index, while the other two branches
                        // subtract it.
                        output[position] = (char) (table[bytes[last - current] + offset] - shift);
                        CharDecoder.index = current + 1;
                    }
                    return new String(output);
                }
                if (decodeFromChars) {
                    char[] output = new char[CharDecoder.length = input.length];
                    CharDecoder.index = 0;
                    while (CharDecoder.index < CharDecoder.length) {
                        int position = CharDecoder.index;
                        int last = CharDecoder.length - 1;
                        int current = CharDecoder.index;
                        output[position] = (char) (table[input[last - current] - offset] - shift);
                        CharDecoder.index = current + 1;
                    }
                    return new String(output);
                }
                char[] output = new char[CharDecoder.length = codes.length];
                CharDecoder.index = 0;
                while (CharDecoder.index < CharDecoder.length) {
                    int position = CharDecoder.index;
                    int last = CharDecoder.length - 1;
                    int current = CharDecoder.index;
                    output[position] = (char) (table[codes[last - current] - offset] - shift);
                    CharDecoder.index = current + 1;
                }
                result = new String(output);
            }
            return result;
        } catch (Throwable thrown) {
            // sneakyThrow never returns. The throw keyword only satisfies the compiler, so the
            // original Throwable, including the checked encoding exception from getBytes,
            // propagates unchanged.
            throw sneakyThrow(thrown);
        }
    }

    public final void markInitialized() {
        int step = flowCounter + 103;
        flowState = step % 128;
        if (step % 2 != 0) {}
        // initialized becomes true whatever the counter step is, and nothing in this class sets it
        // back to false.
        initialized = true;
    }

    public final ISAdQualityDeviceIdType getDeviceIdType() {
        int step = flowCounter + 5;
        // The accessors move flowCounter and flowState by fixed steps, kept within 0 to 127 by %
        // 128. The field value each getter hands back is read straight from the field.
        int state = flowState = step % 128;
        int parity = step % 2;
        ISAdQualityDeviceIdType type = deviceIdType;
        int nextStep = state + 15;
        flowCounter = nextStep % 128;
        int nextParity = nextStep % 2;
        return type;
    }

    public final boolean isInitialized() {
        int step = flowState + 119;
        flowCounter = step % 128;
        if ((step % 2 == 0 ? 0 : 1) != 1) {
            throw null;
        }
        return initialized;
    }

    public final void setUserId(String value) {
        int step = flowCounter + 29;
        int state = step % 128;
        flowState = state;
        int marker = step % 2 != 0 ? 68 : 12;
        userId = value;
        if (marker == 68) {
            int trap = 22 / 0;
        }
        state += 119;
        flowCounter = state % 128;
        if ((state % 2 == 0 ? 92 : 15) == 92) {
            throw null;
        }
    }

    public final boolean isEnabled() {
        int seed = flowCounter;
        int step = seed + 15;
        flowState = step % 128;
        int parity = step % 2;
        boolean value = enabled;
        int nextStep = seed + 53;
        flowState = nextStep % 128;
        if ((nextStep % 2 != 0 ? 1 : 0) != 1) {
            return value;
        }
        int trap = 0 / 0;
        return value;
    }

    public final void setDebugMode(boolean value) {
        int step = flowCounter + 19;
        int state = flowState = step % 128;
        int parity = step % 2;
        debugMode = value;
        int nextStep = state + 93;
        flowCounter = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    public final boolean isDebugMode() {
        int seed = flowState;
        int step = seed + 23;
        flowCounter = step % 128;
        if ((step % 2 == 0 ? 1 : 0) != 0) {
            throw null;
        }
        boolean value = debugMode;
        seed += 9;
        flowCounter = seed % 128;
        int parity = seed % 2;
        return value;
    }

    public final String getDeviceToken() {
        int step = flowCounter + 89;
        int state = flowState = step % 128;
        int parity = step % 2;
        String value = this.deviceToken;
        int nextStep = state + 123;
        flowCounter = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    /**
     * Both this setter and getSessionId lock the instance, so a thread reading through
     * getSessionId sees the latest value written here.
     */
    public final synchronized void setSessionId(String value) {
        int step = flowState + 123;
        int state = flowCounter = step % 128;
        int parity = step % 2;
        sessionId = value;
        int nextStep = state + 77;
        flowState = nextStep % 128;
        if ((nextStep % 2 != 0 ? 8 : 18) == 18) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final synchronized String getSessionId() {
        int seed = flowState;
        int step = seed + 7;
        flowCounter = step % 128;
        if ((step % 2 == 0 ? 35 : 76) != 35) {
            String value = sessionId;
            seed += 105;
            flowCounter = seed % 128;
            int parity = seed % 2;
            return value;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final void setDeviceIdType(ISAdQualityDeviceIdType type) {
        int step = flowCounter + 97;
        int state = flowState = step % 128;
        int parity = step % 2;
        deviceIdType = type;
        int nextStep = state + 37;
        flowCounter = nextStep % 128;
        if ((nextStep % 2 == 0 ? 49 : 18) == 49) {
            throw null;
        }
    }

    /**
     * These three setters write their field directly and leave flowCounter and flowState
     * unchanged.
     */
    public final void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public final void setInitializationSource(String source) {
        initializationSource = source;
    }

    public final void setCoppa(boolean coppa) {
        this.coppa = coppa;
    }

    /**
     * This overwrites any existing user id with a fresh random version-4 UUID string, and it goes
     * through setUserId like any other caller.
     */
    public final void generateUserId() {
        setUserId(UUID.randomUUID().toString());
    }

    public final String getUserId() {
        int step = flowState + 115;
        int state = flowCounter = step % 128;
        int parity = step % 2;
        String value = userId;
        int nextStep = state + 43;
        flowState = nextStep % 128;
        if ((nextStep % 2 != 0 ? 1 : 0) == 1) {
            throw null;
        }
        return value;
    }

    public final void setDeviceToken(String deviceToken) {
        int step = flowState + 101;
        flowCounter = step % 128;
        int marker = step % 2 == 0 ? 0 : 1;
        this.deviceToken = deviceToken;
        if (marker != 1) {
            throw null;
        }
    }

    public final void setEnabled(boolean value) {
        int seed = flowCounter;
        int step = seed + 49;
        flowState = step % 128;
        int parity = step % 2;
        int zero = 0;
        int marker = parity != 0 ? 0 : 1;
        enabled = value;
        if (marker != 1) {
            int trap = 34 / 0;
        }
        seed += 83;
        flowState = seed % 128;
        if ((seed % 2 == 0 ? 1 : zero) == 0) {
            throw null;
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the Throwable is rethrown exactly as received
        // while the caller needs no throws clause.
        throw (T) thrown;
    }
}
