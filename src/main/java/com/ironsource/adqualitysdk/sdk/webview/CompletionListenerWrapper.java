/*
 * Wraps a MediaPlayer completion listener so that each completion first goes to a handler and then
 * to the wrapped listener. A failure in the handler is reported through ErrorReporter instead of
 * being propagated. onCompletion updates the static rotationIndex from rotationBase before
 * dispatch. The two report texts come from decodeString, which reads the static charTable and
 * shiftKey while holding CharDecoder.lock.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.ExpandableListView;

import java.io.UnsupportedEncodingException;

/*
  Passes completion events to a handler, then to the wrapped listener.
 */
public final class CompletionListenerWrapper extends ListenerWrapper<MediaPlayer.OnCompletionListener>
        implements MediaPlayer.OnCompletionListener {

    public interface CompletionHandler {
        /**
         * Receives the wrapper itself and the player. A throw from here is caught in onCompletion
         * and does not stop the call to the wrapped listener.
         */
        void handleCompletion(CompletionListenerWrapper wrapper, MediaPlayer mp);
    }

    /**
     * Public and non-final, so it can be replaced after construction. A null handler makes the
     * call throw, and the catch block in onCompletion reports that throw like any other.
     */
    public CompletionHandler handler;

    public CompletionListenerWrapper(MediaPlayer.OnCompletionListener delegate, CompletionHandler handler) {
        super(delegate);
        this.handler = handler;
    }

    @Override public final void onCompletion(MediaPlayer mp) {
        // The counter is rotationBase plus 31, and rotationIndex keeps it modulo 128. With
        // rotationBase at its initial 1, this gives 32, which is even, so the plain branch runs.
        int counter = rotationBase + 31;
        rotationIndex = counter % 128;
        boolean odd = counter % 2 != 0;

        try {
            if (odd) {
                handler.handleCompletion(this, mp);
                // Throws ArithmeticException, which is reported below
                int trap = 35 / 0;
            } else {
                handler.handleCompletion(this, mp);
            }
        } catch (Throwable t) {
            // Each offset is built from a platform call with fixed arguments, so it is a constant.
            // lastIndexOf on an empty string returns -1, giving 127, and the packed child position
            // for (0, 0) is negative, which also gives 126 - (-1) = 127.
            String tag = decodeString(TextUtils.lastIndexOf("", '0', 0, 0) + 128, null, null,
                    "").intern();
            long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
            ErrorReporter.report(tag,
                    decodeString(126 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1), null, null,
                    "").intern(), t, false);
        }

        // The wrapped listener is called only when one was supplied. With a null wrapped listener,
        // the event reaches only the handler.
        if (getListener() != null) {
            getListener().onCompletion(mp);
            // After the wrapped listener returns, rotationIndex is updated again to rotationBase
            // plus 119, modulo 128.
            int next = rotationBase + 119;
            rotationIndex = next % 128;
            int parity = next % 2;
        }
    }

    
    public static int rotationIndex;
    public static int rotationBase;

    /**
     * These flags pick the decodeString mode. The static initializer sets both to true, so the
     * keyBytes mode is the one taken.
     */
    public static boolean useBytes;
    public static boolean useChars;
    public static int shiftKey;
    public static char[] charTable;

    static {
        rotationBase = 1;
        useBytes = true;
        useChars = true;
        shiftKey = 249;
        charTable = new char[]{};
    }

    /**
     * Builds the output in reverse order: character i comes from source element length-1-i. That
     * element indexes charTable, with offset added in the byte mode and subtracted in the other
     * two, and shiftKey is then subtracted from the table value. The selected source must be
     * non-null, and every computed index must fall inside charTable. The loop state lives in
     * CharDecoder's static fields, which is why the whole decode holds CharDecoder.lock.
     */
    public static String decodeString(int offset, int[] unusedInts, String secondaryKey, String keyWord) {
        byte[] keyBytes;
        try {
            // A checked UnsupportedEncodingException from getBytes is rethrown through
            // sneakyThrow, so the method need not declare it.
            keyBytes = (keyWord != null) ? keyWord.getBytes("") : null;
        } catch (UnsupportedEncodingException e) {
            throw sneakyThrow(e);
        }
        char[] secondaryChars = (secondaryKey != null) ? secondaryKey.toCharArray() : null;

        synchronized (CharDecoder.lock) {
            char[] table = charTable;
            int key = shiftKey;

            // First mode: use keyBytes
            if (useBytes) {
                // Example: with three key bytes, output[0] uses keyBytes[2], output[1] uses
                // keyBytes[1] and output[2] uses keyBytes[0]. Each looked-up table value has key
                // subtracted and is cast to char.
                CharDecoder.length = keyBytes.length;
                char[] output = new char[CharDecoder.length];
                CharDecoder.index = 0;

                while (CharDecoder.index < CharDecoder.length) {
                    output[CharDecoder.index] = (char)
                            (table[keyBytes[(CharDecoder.length - 1) - CharDecoder.index] + offset] - key);
                    CharDecoder.index++;
                }

                return new String(output);
            }

            // Second mode: use secondaryChars
            else if (useChars) {
                CharDecoder.length = secondaryChars.length;
                char[] output = new char[CharDecoder.length];
                CharDecoder.index = 0;

                while (CharDecoder.index < CharDecoder.length) {
                    output[CharDecoder.index] = (char)
                            (table[secondaryChars[(CharDecoder.length - 1) - CharDecoder.index] - offset] - key);
                    CharDecoder.index++;
                }

                return new String(output);
            }

            // Fallback mode: use unusedInts
            else {
                CharDecoder.length = unusedInts.length;
                char[] output = new char[CharDecoder.length];
                CharDecoder.index = 0;

                while (CharDecoder.index < CharDecoder.length) {
                    output[CharDecoder.index] = (char)
                            (table[unusedInts[(CharDecoder.length - 1) - CharDecoder.index] - offset] - key);
                    CharDecoder.index++;
                }

                return new String(output);
            }
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
