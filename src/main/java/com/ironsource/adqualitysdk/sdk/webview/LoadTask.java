package com.ironsource.adqualitysdk.sdk.webview;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

public final class LoadTask extends AsyncTask<Object, Object, Object> {
    public static int cursor = 1;
    public static char modulus = '\u0005';
    public static int index;
    public static char[] decodeTable = {};
    public final Tracker tracker;

    public LoadTask(Tracker tracker) {
        this.tracker = tracker;
    }

    // Decodes an obfuscated string with a digraph substitution table.
    public static String decode(byte offset, int length, String encoded) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        String decoded;
        synchronized (StringDecoder.LOCK) {
            char[] table = decodeTable;
            char key = modulus;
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

    @Override
    public final Object doInBackground(Object... params) {
        int next = cursor + 7;
        index = next % 128;
        ServerCallback callback;
        Object source;
        if ((next % 2 != 0 ? 14 : 62) != 62) {
            callback = (ServerCallback) params[1];
            source = params[0];
        } else {
            callback = (ServerCallback) params[0];
            source = params[1];
        }
        load(callback, (Tracker.ResponseSource) source);
        return null;
    }

    // Waits for connectivity before dispatching again.
    public final void start(ServerCallback callback, Tracker.ResponseSource source) {
        Tracker.accessStore(this.tracker).addListener(new ReadyListener(this, callback, source));
        int next = cursor + 107;
        index = next % 128;
        if ((next % 2 != 0 ? 7 : 49) == 7) {
            throw null;
        }
    }

    public final void load(ServerCallback callback, Tracker.ResponseSource source) {
        int next = cursor + 17;
        index = next % 128;
        int parity = next % 2;
        if ((!Tracker.accessStore(this.tracker).isConnected() ? 0 : 1) != 1) {
            int waitStep = cursor + 105;
            index = waitStep % 128;
            int waitParity = waitStep % 2;
            start(callback, source);
            int after = index + 63;
            cursor = after % 128;
            int afterParity = after % 2;
            return;
        }
        try {
            ServerCall response = source.getResponse();
            if (response != null) {
                String description = ServerCallFactory.describe(response);
                Logger3.info(Tracker.getTag(),
                        new StringBuilder()
                                .append(decode((byte) (26 - (ViewConfiguration.getJumpTapTimeout() >> 16)),
                                        View.getDefaultSize(0, 0) + 46,
                                        "")
                                        .intern()).append(description).toString());
                TaskExecutor.execute(new SuccessRunnable(callback, response));
                return;
            }
            TaskExecutor.execute(new EmptyResponseTask(response, callback));
            return;
        } catch (Exception e) {
            callback.onError(null,
                    new StringBuilder()
                            .append(decode((byte) (76 - ExpandableListView.getPackedPositionGroup(0L)), Color.green(0) + 30,
                                    "")
                                    .intern()).append(e.getLocalizedMessage()).toString());
            return;
        }
    }
}
