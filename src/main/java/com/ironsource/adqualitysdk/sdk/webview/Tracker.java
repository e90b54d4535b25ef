package com.ironsource.adqualitysdk.sdk.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import org.json.JSONObject;

public final class Tracker {
    public static int cursor = 1;
    public static char decodeKey;
    public static char[] decodeTable;
    public static String tag;
    public static int index;
    public boolean initialized = false;
    public ConnectivityReceiver store;

    public interface ResponseSource {
        ServerCall getResponse();
    }

    static {
        initTables();
        byte offset = (byte) (46 - Color.alpha(0));
        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
        tag = decode(offset, 13 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1), "").intern();
        int next = cursor + 121;
        index = next % 128;
        if ((next % 2 != 0 ? 1 : 0) != 0) {
            int trap = 76 / 0;
        }
    }

    public Tracker(Context context) {
        this.store = new ConnectivityReceiver(context.getApplicationContext());
    }

    // Decodes an obfuscated string with a digraph substitution table.
    public static String decode(byte offset, int length, String encoded) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        String decoded;
        synchronized (StringDecoder.LOCK) {
            char[] table = decodeTable;
            char key = decodeKey;
            char[] result = new char[length];
            if (length % 2 != 0) {
                length--;
                result[length] = (char) (chars[length] - offset);
            }
            if (length > 1) {
                StringDecoder.cursor = 0;
                while (true) {
                    int position = StringDecoder.cursor;
                    if (position >= length) {
                        break;
                    }
                    StringDecoder.charA = chars[position];
                    StringDecoder.charB = chars[StringDecoder.cursor + 1];
                    if (StringDecoder.charA == StringDecoder.charB) {
                        result[StringDecoder.cursor] = (char) (StringDecoder.charA - offset);
                        result[StringDecoder.cursor + 1] = (char) (StringDecoder.charB - offset);
                    } else {
                        StringDecoder.rowA = StringDecoder.charA / key;
                        StringDecoder.colA = StringDecoder.charA % key;
                        StringDecoder.rowB = StringDecoder.charB / key;
                        StringDecoder.colB = StringDecoder.charB % key;
                        if (StringDecoder.colA == StringDecoder.colB) {
                            StringDecoder.rowA = (StringDecoder.rowA + key - 1) % key;
                            StringDecoder.rowB = (StringDecoder.rowB + key - 1) % key;
                            int first = StringDecoder.rowA * key + StringDecoder.colA;
                            int second = StringDecoder.rowB * key + StringDecoder.colB;
                            int target = StringDecoder.cursor;
                            result[target] = table[first];
                            result[target + 1] = table[second];
                        } else if (StringDecoder.rowA == StringDecoder.rowB) {
                            StringDecoder.colA = (StringDecoder.colA + key - 1) % key;
                            StringDecoder.colB = (StringDecoder.colB + key - 1) % key;
                            int first = StringDecoder.rowA * key + StringDecoder.colA;
                            int second = StringDecoder.rowB * key + StringDecoder.colB;
                            int target = StringDecoder.cursor;
                            result[target] = table[first];
                            result[target + 1] = table[second];
                        } else {
                            int first = StringDecoder.rowA * key + StringDecoder.colB;
                            int second = StringDecoder.rowB * key + StringDecoder.colA;
                            int target = StringDecoder.cursor;
                            result[target] = table[first];
                            result[target + 1] = table[second];
                        }
                    }
                    StringDecoder.cursor += 2;
                }
            }
            decoded = new String(result);
        }
        return decoded;
    }

    public static void initTables() {
        decodeKey = '\u0006';
        decodeTable = new char[]{};
    }

    public static String getTag() {
        int next = index + 79;
        int current = cursor = next % 128;
        int parity = next % 2;
        String value = tag;
        int after = current + 113;
        index = after % 128;
        if ((after % 2 != 0 ? 0 : 1) != 1) {
            int trap = 1 / 0;
        }
        return value;
    }

    public static void runDispatch(Tracker tracker, ServerCallback callback, ResponseSource source) {
        int next = index + 123;
        cursor = next % 128;
        int parity = next % 2;
        tracker.dispatch(callback, source);
        int after = index + 33;
        cursor = after % 128;
        int afterParity = after % 2;
    }

    public static ConnectivityReceiver accessStore(Tracker tracker) {
        int current = cursor;
        int next = current + 59;
        index = next % 128;
        int parity = next % 2;
        ConnectivityReceiver receiver = tracker.store;
        int after = current + 31;
        index = after % 128;
        int afterParity = after % 2;
        return receiver;
    }

    public final void init() {
        int next = cursor + 107;
        index = next % 128;
        int parity = next % 2;
        this.store.unregister();
        this.initialized = true;
        int after = index + 85;
        cursor = after % 128;
        if ((after % 2 == 0 ? 0 : 1) == 0) {
            throw null;
        }
    }

    @TargetApi(3)
    public final void track(String url, JSONObject json, ServerCallback callback) {
        int next = cursor + 7;
        index = next % 128;
        if (next % 2 != 0) {
            TextUtils.isEmpty(url);
            throw null;
        }
        if ((TextUtils.isEmpty(url) ? 0 : 1) != 0) {
            dispatch(callback, new JsonResponseSource(json, url));
            return;
        }
        int after = cursor + 101;
        index = after % 128;
        String logTag;
        String message;
        if (after % 2 != 0) {
            logTag = tag;
            message = decode((byte) (31 << ViewConfiguration.getMinimumFlingVelocity() + 76),
                    43 % (android.os.Process.myTid() << 50),
                    "");
        } else {
            logTag = tag;
            message = decode((byte) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 25),
                    77 - (android.os.Process.myTid() >> 22),
                    "");
        }
        Logger3.error(logTag, message.intern());
    }

    public final ConnectivityReceiver getStore() {
        int next = index + 7;
        cursor = next % 128;
        if ((next % 2 == 0 ? 27 : 18) != 18) {
            throw null;
        }
        return this.store;
    }

    public final void dispatch(ServerCallback callback, ResponseSource source) {
        int next = cursor + 125;
        index = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        if ((this.initialized ? 1 : 0) != 1) {
            TimeUtils.runTask(new LoadTask(this), callback, source);
            int after = cursor + 107;
            index = after % 128;
            if ((after % 2 != 0 ? 78 : 51) != 51) {
                int trap = 1 / 0;
            }
            return;
        }
        String logTag = tag;
        long timeout = ViewConfiguration.getGlobalActionKeyTimeout();
        Logger3.debug(logTag,
                decode((byte) ((timeout < 0L ? -1 : timeout == 0L ? 0 : 1) + 62),
                        ExpandableListView.getPackedPositionType(0L) + 63,
                        "")
                        .intern());
    }
}
