package com.ironsource.adqualitysdk.sdk.webview;

import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.ExpandableListView;

public final class EncodedStrings {

    // Counters driving the obfuscated control flow.
    public static int flowCounter = 1;
    public static char[] cipherTable;
    public static char gridSize;
    public static int flowState;
    public String appName = decodeString((byte) (81 - AndroidCharacter.getMirror('0')),
            ExpandableListView.getPackedPositionGroup(0L) + 24,
            "")
            .intern();
    public String processKey;
    public String sessionKey;

    static {
        initCipherTable();
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        decodeString((byte) (61 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1)),
                15 - KeyEvent.normalizeMetaState(0),
                "").intern();
        int step = flowCounter + 15;
        flowState = step % 128;
        if ((step % 2 == 0 ? 32 : 15) != 32) {
            throw null;
        }
    }

    public EncodedStrings() {
        float complexToFloat = TypedValue.complexToFloat(0);
        this.processKey = decodeString((byte) (29 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)),
                21 - ImageFormat.getBitsPerPixel(0),
                "")
                .intern();
        byte sessionOffset = (byte) ((android.os.Process.myPid() >> 22) + 53);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        this.sessionKey = decodeString(sessionOffset, (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 14,
                "").intern();
    }

    // Decodes character pairs with a Playfair-style grid of gridSize columns over cipherTable.
    public static String decodeString(byte offset, int length, String encoded) {
        char[] input = encoded != null ? encoded.toCharArray() : null;
        String result;
        synchronized (StringDecoder.lock) {
            char[] table = cipherTable;
            char width = gridSize;
            char[] output = new char[length];
            if (length % 2 != 0) {
                length--;
                output[length] = (char) (input[length] - offset);
            }
            if (length > 1) {
                StringDecoder.index = 0;
                while (true) {
                    int position = StringDecoder.index;
                    if (position >= length) {
                        break;
                    }
                    StringDecoder.firstChar = input[position];
                    StringDecoder.secondChar = input[StringDecoder.index + 1];
                    if (StringDecoder.firstChar == StringDecoder.secondChar) {
                        output[StringDecoder.index] = (char) (StringDecoder.firstChar - offset);
                        output[StringDecoder.index + 1] = (char) (StringDecoder.secondChar - offset);
                    } else {
                        StringDecoder.firstRow = StringDecoder.firstChar / width;
                        StringDecoder.firstColumn = StringDecoder.firstChar % width;
                        StringDecoder.secondRow = StringDecoder.secondChar / width;
                        StringDecoder.secondColumn = StringDecoder.secondChar % width;
                        if (StringDecoder.firstColumn == StringDecoder.secondColumn) {
                            StringDecoder.firstRow = (StringDecoder.firstRow + width - 1) % width;
                            StringDecoder.secondRow = (StringDecoder.secondRow + width - 1) % width;
                            int first = StringDecoder.firstRow * width + StringDecoder.firstColumn;
                            int second = StringDecoder.secondRow * width + StringDecoder.secondColumn;
                            int current = StringDecoder.index;
                            output[current] = table[first];
                            output[current + 1] = table[second];
                        } else if (StringDecoder.firstRow == StringDecoder.secondRow) {
                            StringDecoder.firstColumn = (StringDecoder.firstColumn + width - 1) % width;
                            StringDecoder.secondColumn = (StringDecoder.secondColumn + width - 1) % width;
                            int first = StringDecoder.firstRow * width + StringDecoder.firstColumn;
                            int second = StringDecoder.secondRow * width + StringDecoder.secondColumn;
                            int current = StringDecoder.index;
                            output[current] = table[first];
                            output[current + 1] = table[second];
                        } else {
                            int first = StringDecoder.firstRow * width + StringDecoder.secondColumn;
                            int second = StringDecoder.secondRow * width + StringDecoder.firstColumn;
                            int current = StringDecoder.index;
                            output[current] = table[first];
                            output[current + 1] = table[second];
                        }
                    }
                    StringDecoder.index += 2;
                }
            }
            result = new String(output);
        }
        return result;
    }

    public static void initCipherTable() {
        gridSize = '\u0006';
        cipherTable = new char[]{};
    }

    public final String getProcessKey() {
        int seed = flowCounter;
        int step = seed + 69;
        flowState = step % 128;
        int parity = step % 2;
        String value = processKey;
        int nextStep = seed + 87;
        flowState = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    public final String getSessionKey() {
        int step = flowCounter + 15;
        flowState = step % 128;
        if ((step % 2 != 0 ? 34 : 75) == 34) {
            throw null;
        }
        return sessionKey;
    }

    public final String getAppName() {
        int step = flowCounter + 69;
        int state = flowState = step % 128;
        int parity = step % 2;
        String value = appName;
        int nextStep = state + 65;
        flowCounter = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    public final String appendSuffix(String suffix) {
        StringBuilder builder = new StringBuilder();
        String prefix = appName;
        if ((prefix != null ? 13 : 93) != 93) {
            int step = flowState + 113;
            flowCounter = step % 128;
            int parity = step % 2;
        } else {
            int step = flowCounter + 117;
            flowState = step % 128;
            int parity = step % 2;
            prefix = "";
        }
        return builder.append(prefix)
                .append(decodeString((byte) (53 - KeyEvent.getDeadChar(0, 0)), TextUtils.getTrimmedLength("") + 1, "").intern())
                .append(suffix == null ? "" : suffix).toString();
    }
}
