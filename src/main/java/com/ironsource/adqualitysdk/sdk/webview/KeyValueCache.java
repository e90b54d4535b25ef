package com.ironsource.adqualitysdk.sdk.webview;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/*
 * Stores and reads string values of a key-value store,
 * the asynchronous calls run on a background handler thread.
 *
 * A value can be stored together with the time it was written,
 * so its age can be checked with {@code isExpired}.
 */
public class KeyValueCache {

    public static int stateIndex = 1;
    public static int stateCounter = 0;
    public static char[] table = {};

    public KeyValueStore store;
    public static Handler workerHandler;

    public interface CompletionCallback {
        void onComplete();
    }

    public interface StringCallback {
        void onValue(String value) throws UnsupportedEncodingException;
    }

    public interface BooleanCallback {
        void onResult(boolean result);
    }

    public KeyValueCache(Context context, String path, String extension) {
        store = new KeyValueStore(context, path, extension);
    }

    /*
     * Put a value on the worker thread
     *
     * The value is not linked to a timestamp
     */
    public final void putAsync(final String key, final String value, final CompletionCallback completion) {
        getWorkerHandler().post(new Task3() {
            @Override
            public final void runTask() {
                putValue(key, value);
                KeyValueCache.invokeCompletion(KeyValueCache.this, completion);
            }
        }
        );
        int i = stateIndex + 115;
        stateCounter = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
    }

    /*
     * Put a value with timestamp
     * The current time is stored under the suffixed key,
     * so {@code isExpired} can check the age of the value
     */
    public final void putWithTimestamp(String key, String value) {
        int i = stateCounter + 117;
        stateIndex = i % 128;
        if (i % 2 == 0) {
            putValue(key, value);
            putValue(withSuffix(key), Long.toString(TimeUtils.now()));
            throw null;
        }
        putValue(key, value);
        putValue(withSuffix(key), Long.toString(TimeUtils.now()));
        int next = stateCounter + 89;
        stateIndex = next % 128;
        int parity = next % 2;
    }

    public final void putValue(String key, String value) {
        int i = stateCounter + 51;
        stateIndex = i % 128;
        int parity = i % 2;
        store.putString(key, value);
        int next = stateCounter + 55;
        stateIndex = next % 128;
        int nextParity = next % 2;
    }

    /*
     * Put a value with timestamp on the worker thread
     * This can be used with {@code isExpired}
     * to check the age of the value
     */
    public final void putWithTimestampAsync(final String key, final String value, final CompletionCallback completion) {
        getWorkerHandler().post(new Task3() {
            @Override
            public final void runTask() {
                putWithTimestamp(key, value);
                KeyValueCache.invokeCompletion(KeyValueCache.this, completion);
            }
        }
        );
        int i = stateCounter + 29;
        stateIndex = i % 128;
        if (i % 2 != 0) {
            return;
        }
        int unused = 38 / 0;
    }

    /*
     * Returns the value stored in cache under the corresponding key
     * null if no value present with that key
     */
    public final String getValue(String key) {
        int i = stateCounter + 115;
        stateIndex = i % 128;
        int parity = i % 2;
        String value = store.getString(key);
        int next = stateCounter + 53;
        stateIndex = next % 128;
        int nextParity = next % 2;
        return value;
    }

    /*
     * Returns the value stored in cache under the corresponding key
     * null if no value present with that key
     *
     * The caller is notified with the value in the callback
     */
    public final void getStringAsync(String key, StringCallback callback) {
        getWorkerHandler().post(new GetStringTask(this, key, callback));
        int i = stateCounter + 9;
        stateIndex = i % 128;
        if (i % 2 != 0) {
            return;
        }
        int unused = 59 / 0;
    }

    /*
     * Returns a boolean value
     * {false} if a timestamp is stored for the {key} and
     * it is younger than {expirationTime}
     * {true} otherwise, also if no timestamp is stored
     */
    public final boolean isExpired(String key, long expirationTime) {
        String dateString = getValue(withSuffix(key));
        if (dateString != null) {
            int i = stateIndex + 29;
            stateCounter = i % 128;
            if (i % 2 != 0 ? (TimeUtils.now() | Long.parseLong(dateString)) < expirationTime : TimeUtils.now() - Long.parseLong(dateString) < expirationTime) {
                return false;
            }
        }
        int next = stateCounter + 101;
        stateIndex = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return true;
    }

    /*
     * Same check as {@code isExpired}, run on the worker thread
     *
     * The caller is notified with the result in the callback
     */
    public final void isExpiredAsync(String key, long expirationTime, BooleanCallback callback) {
        getWorkerHandler().post(new ExpiryCheckTask(this, key, expirationTime, callback));
        int i = stateCounter + 9;
        stateIndex = i % 128;
        int parity = i % 2;
    }

    public final void removeValue(String key) {
        int i = stateCounter + 41;
        stateIndex = i % 128;
        int parity = i % 2;
        store.remove(key);
        int next = stateCounter + 15;
        stateIndex = next % 128;
        int nextParity = next % 2;
    }

    /*
     * Get a map of key-values from the store
     */
    public final HashMap<String, String> getMap(String name, int length) {
        int i = stateIndex + 59;
        stateCounter = i % 128;
        int parity = i % 2;
        HashMap<String, String> map = store.getMap(name, length);
        int next = stateCounter + 97;
        stateIndex = next % 128;
        int nextParity = next % 2;
        return map;
    }

    /*
     * Get an int value with the specified key
     */
    public final int getInt(String key) {
        int i = stateIndex + 93;
        stateCounter = i % 128;
        if (i % 2 != 0) {
            store.getInt(key);
            throw null;
        }
        return store.getInt(key);
    }

    public final void runCompletion(CompletionCallback completion) {
        int i = stateIndex + 11;
        stateCounter = i % 128;
        int parity = i % 2;
        if (completion != null) {
            TaskExecutor.executeAsync(new CompletionTask(completion));
            int next = stateIndex + 89;
            stateCounter = next % 128;
            int nextParity = next % 2;
        }
    }

    public static void invokeCompletion(KeyValueCache cache, CompletionCallback completion) {
        stateIndex = (stateCounter + 121) % 128;
        cache.runCompletion(completion);
        stateIndex = (stateCounter + 87) % 128;
        if (stateIndex % 2 == 0) {
            throw null;
        }
    }

    public static String withSuffix(String key) {
        String transformedKey = key + transform(false, "", new int[0]).intern();
        int i = stateCounter + 67;
        stateIndex = i % 128;
        int parity = i % 2;
        return transformedKey;
    }

    public static String transform(boolean reverse, String key, int[] keyValue) {
        try {
            byte[] asciiKey = key != null ? key.getBytes("") : null;
            synchronized (DecodeLock.lock) {
                int start = keyValue[0];
                int size = keyValue[1];
                int decrement = keyValue[2];
                int shiftSize = keyValue[3];
                char[] newTable = new char[size];
                System.arraycopy(table, start, newTable, 0, size);
                if (asciiKey != null) {
                    char[] newKey = new char[size];
                    DecodeLock.index = 0;
                    char temp = 0;
                    while (DecodeLock.index < size) {
                        if (asciiKey[DecodeLock.index] != 1) {
                            newKey[DecodeLock.index] = (char) ((newTable[DecodeLock.index] << 1) - temp);
                        } else {
                            newKey[DecodeLock.index] = (char) (((newTable[DecodeLock.index] << 1) + 1) - temp);
                        }
                        temp = newKey[DecodeLock.index];
                        DecodeLock.index++;
                    }
                    newTable = newKey;
                }
                if (shiftSize > 0) {
                    char[] temp = new char[size];
                    System.arraycopy(newTable, 0, temp, 0, size);
                    System.arraycopy(temp, 0, newTable, size - shiftSize, shiftSize);
                    System.arraycopy(temp, shiftSize, newTable, 0, size - shiftSize);
                }
                if (reverse) {
                    char[] newTable2 = new char[size];
                    DecodeLock.index = 0;
                    while (DecodeLock.index < size) {
                        newTable2[DecodeLock.index] = newTable[(size - DecodeLock.index) - 1];
                        DecodeLock.index++;
                    }
                    newTable = newTable2;
                }
                if (decrement > 0) {
                    DecodeLock.index = 0;
                    while (DecodeLock.index < size) {
                        newTable[DecodeLock.index] = (char) (newTable[DecodeLock.index] - keyValue[2]);
                        DecodeLock.index++;
                    }
                }
                String output = new String(newTable);
                return output;
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public static Handler getWorkerHandler() {
        synchronized (KeyValueCache.class) {
            if (workerHandler == null) {
                HandlerThread handlerThread = new HandlerThread(transform(false, "", new int[0]).intern());
                handlerThread.start();
                workerHandler = new Handler(handlerThread.getLooper());
            }
            return workerHandler;
        }
    }
}
