/*
 * Wraps a MediaPlayer prepared listener, handing each prepared event to the handler and then to
 * the wrapped listener when one is set. Handler exceptions are caught and reported. Both report
 * texts are built by decodeBlocks, which runs pairs of ints through 16 rounds that mix two 32-bit
 * halves using keyTable and CipherKeys routines. CipherKeys' shared static state is guarded by its
 * lock for the whole decode.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewConfiguration;

/*
  Passes prepared events to a handler, then to the wrapped listener.
 */
public final class PreparedListenerWrapper extends ListenerWrapper<MediaPlayer.OnPreparedListener>
        implements MediaPlayer.OnPreparedListener {

    public interface PreparedHandler {
        void handlePrepared(PreparedListenerWrapper wrapper, MediaPlayer mp);
    }

    public PreparedHandler handler;

    public PreparedListenerWrapper(MediaPlayer.OnPreparedListener delegate, PreparedHandler handler) {
        super(delegate);
        this.handler = handler;
    }

    @Override public final void onPrepared(MediaPlayer mp) {
        // With rotationBase at its initial 1, the counter is 34 and rotationIndex becomes 34.
        int counter = rotationBase + 33;
        rotationIndex = counter % 128;
        int parity = counter % 2;

        try {
            handler.handlePrepared(this, mp);
        } catch (Throwable t) {
            // The second argument of each decodeBlocks call is the number of chars to keep. Both
            // expressions reduce to constants because the platform calls get fixed inputs; for
            // example, MeasureSpec.getSize(0) is 0, giving 31.
            ErrorReporter.report(decodeBlocks(new int[]{},
                    (ViewConfiguration.getScrollDefaultDelay() >> 16) + 27).intern(),
                    decodeBlocks(new int[]{}, 31 - View.MeasureSpec.getSize(0)).intern(), t, false);
        }

        if (getListener() != null) {
            // With rotationBase at 1, next is 110, which is even, so the call to the wrapped
            // listener after the if block is the one reached.
            int next = rotationBase + 109;
            rotationIndex = next % 128;
            if (next % 2 != 0) {
                getListener().onPrepared(mp);
                throw null;
            }
            getListener().onPrepared(mp);
        }
    }

    public static int rotationIndex;
    public static int rotationBase;
    public static int[] keyTable;

    static {
        rotationBase = 1;
        keyTable = new int[] {};
    }

    /**
     * Reads encoded two ints at a time, splits each int into two 16-bit chars and rebuilds them
     * into left and right 32-bit halves. In each of 16 rounds, left is XORed with keyA[round],
     * right is XORed with mix(left), and the halves are swapped. Each block is written back as
     * four chars, so result holds twice as many chars as encoded has ints and is cut to
     * totalLength. encoded needs an even length, and totalLength must not exceed twice that
     * length.
     */
    public static String decodeBlocks(int[] encoded, int totalLength) {
        synchronized (CipherKeys.lock) {
            char[] block = new char[4];
            char[] result = new char[encoded.length << 1];

            // Cloning keyTable gives expandKey a working copy that is separate from the shared
            // static table.
            int[] keyA = keyTable.clone();
            CipherKeys.index = 0;

            while (CipherKeys.index < encoded.length) {
                block[0] = (char) (encoded[CipherKeys.index] >> 16);
                block[1] = (char) encoded[CipherKeys.index];
                block[2] = (char) (encoded[CipherKeys.index + 1] >> 16);
                block[3] = (char) encoded[CipherKeys.index + 1];

                CipherKeys.left = ((int) block[0] << 16) + (int) block[1];
                CipherKeys.right = ((int) block[2] << 16) + (int) block[3];

                CipherKeys.expandKey(keyA);

                int roundTotal = 16;
                for (int round = 0; round < roundTotal; ++round) {

                    CipherKeys.left ^= keyA[round];
                    CipherKeys.right = CipherKeys.mix(CipherKeys.left) ^ CipherKeys.right;

                    // Swap
                    int temp = CipherKeys.left;
                    CipherKeys.left = CipherKeys.right;
                    CipherKeys.right = temp;
                }

                // Undo last swap
                int temp = CipherKeys.left;
                CipherKeys.left = CipherKeys.right;
                CipherKeys.right = temp;
                CipherKeys.right ^= keyA[roundTotal];
                CipherKeys.left ^= keyA[roundTotal + 1];

                block[0] = (char) (CipherKeys.left >>> 16);
                block[1] = (char) CipherKeys.left;
                block[2] = (char) (CipherKeys.right >>> 16);
                block[3] = (char) CipherKeys.right;

                CipherKeys.expandKey(keyA);

                result[CipherKeys.index << 1]       = block[0];
                result[(CipherKeys.index << 1) + 1] = block[1];
                result[(CipherKeys.index << 1) + 2] = block[2];
                result[(CipherKeys.index << 1) + 3] = block[3];

                // index advances by 2 because each block consumes two ints, and the result offset
                // index<<1 moves by four chars. For example, ints 2 and 3 fill chars 4 through 7.
                CipherKeys.index += 2;
            }

            return new String(result, 0, totalLength);
        }
    }

}
