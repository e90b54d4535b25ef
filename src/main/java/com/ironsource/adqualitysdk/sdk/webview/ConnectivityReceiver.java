/*
 * Tracks network connectivity for a set of listeners. The constructor registers this receiver on
 * the application context for a single intent action. Each broadcast is wrapped in a ReceiveTask
 * and handed to TaskExecutor.submit. That task posts ConnectTask, DisconnectTask or
 * DisconnectAndStopTask, which update the synchronized connected flag and walk the listeners. The
 * listener set and the flag are both guarded by this instance. Listeners are always reached
 * through a copied snapshot. Every string this class logs or passes to the platform is produced at
 * run time by decode, from the static cipherChars array, which the static initializer fills before
 * it derives tag.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Listener for network connectivity changes.
 * {@link #addListener(ConnectionListener)} attaches a listener,
 * {@link #removeListener(ConnectionListener)} detaches it.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * Source array that every decode call copies a slice from, so it must be filled before the
     * first decode runs.
     */
    public static char[] cipherChars;
    /**
     * Log tag shared with ReceiveTask through getTag; it is set once in the static initializer.
     */
    public static String tag;

    /**
     * Both registration and unregister use this same context object.
     */
    public Context appContext;
    /**
     * Last known state; it is written through setConnected and read through isConnected, and both
     * synchronize on this.
     */
    public boolean connected;
    /**
     * Guarded by this; as a HashSet, adding the same listener twice keeps one entry, and removing
     * an absent listener does nothing.
     */
    public Set<ConnectionListener> listeners;

    /**
     * Register network receiver.
     * @param context Base context - used to pass application context.
     */
    public ConnectivityReceiver(Context context) {
        connected = false;
        listeners = new HashSet<ConnectionListener>();
        // A null context throws NullPointerException here, before anything is registered.
        appContext = context.getApplicationContext();
        Logger3.info(tag, decode(false, "", new int[]{}).intern());
        IntentFilter filter = new IntentFilter();
        filter.addAction(decode(true, null, new int[]{}).intern());
        // From here on, matching broadcasts reach onReceive until unregister is called.
        appContext.registerReceiver(this, filter);
    }

    public static void initCipherChars() {
        cipherChars = new char[]{};
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // Does no work itself: the intent and context are captured in a ReceiveTask, which decides
        // which connection task to post.
        TaskExecutor.submit(new ReceiveTask(this, intent, context));
    }

    public final Set<ConnectionListener> getListeners() {
        Set<ConnectionListener> listeners_;
        synchronized (this) {
            // Copied under the lock so callers iterate without holding it; a listener that adds or
            // removes itself during a callback changes the live set, not this copy.
            listeners_ = new HashSet<ConnectionListener>(listeners);
        }
        return listeners_;
    }

    public final void iterateListeners() {
        for (ConnectionListener listener : getListeners()) {
            // listeners are walked through without being called
        }
    }

    public final void notifyListeners() {
        for (ConnectionListener listener : getListeners()) {
            // Runs outside the lock on the snapshot, so a listener removed after the copy was
            // taken can still receive this call.
            listener.onConnected();
        }
    }

    /**
     * Detach connection listener.
     * @param listener Listener.
     */
    public final synchronized void removeListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Unregister connection receiver.
     */
    public final void unregister() {
        // The platform throws IllegalArgumentException if this receiver is not currently
        // registered, for example on a second call.
        appContext.unregisterReceiver(this);
    }

    public final synchronized void addListener(ConnectionListener listener) {
        listeners.add(listener);
    }

    public final synchronized void setConnected(boolean connected_) {
        connected = connected_;
    }

    /**
     * Check if device is connected to network.
     * @return Returns connection state.
     */
    public final synchronized boolean isConnected() {
        return connected;
    }

    /**
     * True only when an active network exists and reports itself connected; a null context gives
     * null network info and so false.
     */
    public static boolean hasNetworkConnection(Context context) {
        NetworkInfo activeNetworkInfo = getActiveNetwork(context);
        if (activeNetworkInfo == null) {
            return false;
        }
        if (!activeNetworkInfo.isConnected()) {
            return false;
        }
        // Reached only on success; the log message includes the network's type name.
        Logger3.debug(ConnectivityReceiver.getTag(), decode(true, "", new int[]{}).intern()
                + activeNetworkInfo.getTypeName()
                + decode(false, "", new int[]{}).intern());
        return true;
    }

    public static String getTag() {
        return tag;
    }

    /**
     * Ignores both the receiver argument and its cached flag, and queries the system afresh.
     */
    public static boolean checkConnected(ConnectivityReceiver connectivityReceiver, Context context) {
        return hasNetworkConnection(context);
    }

    public static NetworkInfo getActiveNetwork(Context context) {
        NetworkInfo activeNetwork = null;

        // A null context returns null without asking for the system service.
        if (context != null) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(decode(false, "", new int[]{}).intern());
            // This returns null when no network is active, which hasNetworkConnection treats as
            // disconnected.
            activeNetwork = connectivityManager.getActiveNetworkInfo();
        }

        return activeNetwork;
    }

    /**
     * Decodes a string from {@link #cipherChars}: params hold the start offset, the length,
     * a value subtracted from every char and a rotation count.
     */
    public static String decode(boolean reverse, String bitString, int[] params) {
        try {
            // The bytes of a non-null bitString drive the mixing pass below; a null bitString
            // skips that pass entirely.
            byte[] bits = bitString != null ? bitString.getBytes("") : null;
            String result;
            // Every decode, in this class and in ReceiveTask, shares this lock and the static
            // CipherState.index loop counter, so concurrent calls cannot overwrite each other's
            // counter.
            synchronized (CipherState.lock) {
                int start = params[0];
                int length = params[1];
                int offset = params[2];
                int rotation = params[3];
                char[] chars = new char[length];
                // Copies length chars starting at start; a slice that runs past the array throws,
                // and the catch below rethrows that error.
                System.arraycopy(cipherChars, start, chars, 0, length);
                if (bits != null) {
                    char[] mixed = new char[length];
                    char previous = '\0';
                    for (CipherState.index = 0; CipherState.index < length; CipherState.index++) {
                        int index = CipherState.index;
                        if (bits[index] == 1) {
                            // Each output char is the input char doubled, plus 1 when the bit byte
                            // is 1, minus the previous output char. For example, 'A' (65) and 'B'
                            // (66) with bits 1 and 0 give 131, then 132 − 131 = 1.
                            mixed[index] = (char) ((chars[index] << 1) + 1 - previous);
                        } else {
                            mixed[index] = (char) ((chars[index] << 1) - previous);
                        }
                        previous = mixed[index];
                    }
                    chars = mixed;
                }
                // Rotates left by rotation places: for "abcde" and rotation 2, tail is 3, so "ab"
                // moves to the end and "cde" to the front, giving "cdeab".
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int tail = length - rotation;
                    System.arraycopy(copy, 0, chars, tail, rotation);
                    System.arraycopy(copy, rotation, chars, 0, tail);
                }
                // Reversal comes after rotation, so "cdeab" becomes "baedc".
                if (reverse) {
                    char[] reversed = new char[length];
                    for (CipherState.index = 0; CipherState.index < length; CipherState.index++) {
                        int index = CipherState.index;
                        reversed[index] = chars[length - index - 1];
                    }
                    chars = reversed;
                }
                // Subtracts the same params[2] value from every char; for example, 'd' (100) with
                // 3 gives 'a' (97). Zero or a negative value leaves the chars unchanged.
                if (offset > 0) {
                    for (CipherState.index = 0; CipherState.index < length; CipherState.index++) {
                        int index = CipherState.index;
                        chars[index] -= params[2];
                    }
                }
                result = new String(chars);
            }
            return result;
        } catch (Throwable thrown) {
            // Any throwable, including the checked encoding exception, leaves unchanged through
            // sneakyThrow, so decode needs no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so the cast never fails and the
        // original throwable propagates; the return type only lets callers write throw.
        throw (T) thrown;
    }

    static {
        // Has to run before tag is decoded, because decode reads cipherChars.
        initCipherChars();
        tag = decode(true, "", new int[]{}).intern();
    }
}
