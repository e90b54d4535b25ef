/*
 * Created by ConnectivityReceiver.onReceive for each broadcast, holding the receiver, the intent
 * and the context. execute checks the intent's action, then posts exactly one follow-up task
 * through TaskExecutor.post. A true boolean extra leads to DisconnectAndStopTask; otherwise a
 * fresh system network check picks ConnectTask or DisconnectTask. Those tasks reach the receiver
 * through the final receiver field. decode repeats ConnectivityReceiver.decode step for step, but
 * reads this class's own cipherChars and declares the encoding exception instead of rethrowing it.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.content.Context;
import android.content.Intent;

import java.io.UnsupportedEncodingException;

public final class ReceiveTask extends Task3 {
    /**
     * Kept separate from ConnectivityReceiver's array; decode here slices only from this one.
     */
    public static char[] cipherChars = {};
    /**
     * Final, because the three follow-up tasks all read it through owner.receiver.
     */
    public final ConnectivityReceiver receiver;
    public Intent intent;
    public Context context;

    public ReceiveTask(ConnectivityReceiver receiver, Intent intent, Context context) {
        this.receiver = receiver;
        this.intent = intent;
        this.context = context;
    }

    /**
     * Decodes a string from {@link #cipherChars}: params hold the start offset, the length,
     * a value subtracted from every char and a rotation count.
     */
    public static String decode(boolean reverse, String bitString, int[] params) throws UnsupportedEncodingException {
        byte[] bits = bitString != null ? bitString.getBytes("") : null;
        String result;
        // Shares the lock and the static loop counter with ConnectivityReceiver.decode, so the
        // loops of the two methods never interleave.
        synchronized (CipherState.lock) {
            int start = params[0];
            int length = params[1];
            int offset = params[2];
            int rotation = params[3];
            char[] chars = new char[length];
            System.arraycopy(cipherChars, start, chars, 0, length);
            if (bits != null) {
                char[] mixed = new char[length];
                char previous = '\0';
                for (CipherState.index = 0; CipherState.index < length; CipherState.index++) {
                    int index = CipherState.index;
                    if (bits[index] == 1) {
                        mixed[index] = (char) ((chars[index] << 1) + 1 - previous);
                    } else {
                        mixed[index] = (char) ((chars[index] << 1) - previous);
                    }
                    previous = mixed[index];
                }
                chars = mixed;
            }
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                int tail = length - rotation;
                System.arraycopy(copy, 0, chars, tail, rotation);
                System.arraycopy(copy, rotation, chars, 0, tail);
            }
            if (reverse) {
                char[] reversed = new char[length];
                for (CipherState.index = 0; CipherState.index < length; CipherState.index++) {
                    int index = CipherState.index;
                    reversed[index] = chars[length - index - 1];
                }
                chars = reversed;
            }
            if (offset > 0) {
                for (CipherState.index = 0; CipherState.index < length; CipherState.index++) {
                    int index = CipherState.index;
                    chars[index] -= params[2];
                }
            }
            result = new String(chars);
        }
        return result;
    }

    @Override
    public final void execute() throws UnsupportedEncodingException {
        try {

            boolean mNetwork;
            // Only this one action is handled; any other action falls through, and nothing is
            // posted. A null action throws here and ends in the catch below.
            if (intent.getAction().equals(decode(false, "", new int[]{}).intern())) {
                Logger3.debug(ConnectivityReceiver.getTag(), decode(true, null, new int[]{}).intern());
                // A true extra takes precedence over the network check: DisconnectAndStopTask is
                // posted, and the system is not queried.
                if (intent.getBooleanExtra(decode(false, "", new int[]{}).intern(), false)) {
                    Logger3.debug(ConnectivityReceiver.getTag(), decode(true, "", new int[]{}).intern());
                    TaskExecutor.post(new DisconnectAndStopTask(this));
                    return;
                }
                // Uses the broadcast's context and queries the system directly, not the receiver's
                // cached flag.
                mNetwork = ConnectivityReceiver.checkConnected(receiver, context);
                if (mNetwork) {
                    TaskExecutor.post(new ConnectTask(this));
                    return;
                }
                // Reached when there is no active network or the active network is not connected.
                TaskExecutor.post(new DisconnectTask(this));
            }
        } catch (Exception ex) {
            // Errors during handling are reported and not rethrown. The decode call here can still
            // throw the encoding exception that execute declares.
            ErrorReporter.report(ConnectivityReceiver.getTag(), decode(true, "", new int[]{}).intern(), ex, false);
        }
    }
}
