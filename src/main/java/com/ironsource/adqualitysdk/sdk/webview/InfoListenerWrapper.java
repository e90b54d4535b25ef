/*
 * Wraps a MediaPlayer info listener. Each info event goes first to the handler, whose return value
 * is discarded, and then to the wrapped listener, whose result becomes the return value. The
 * method returns false when there is no wrapped listener. Handler failures are caught and reported
 * with texts from decodeXor, which XORs each character with a position-dependent key while holding
 * StringCipher3.lock.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.graphics.Color;
import android.media.MediaPlayer;

/*
  Passes info events to a handler, then to the wrapped listener.
*/
public final class InfoListenerWrapper extends ListenerWrapper<MediaPlayer.OnInfoListener>
        implements MediaPlayer.OnInfoListener {

    public interface InfoHandler {
        boolean handleInfo(InfoListenerWrapper wrapper, MediaPlayer mp, int what, int extra);
    }

    public InfoHandler handler;

    public InfoListenerWrapper(MediaPlayer.OnInfoListener delegate, InfoHandler handler) {
        super(delegate);
        this.handler = handler;
    }

    @Override public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        int counter = rotationCounter + 55;
        rotationIndex = counter % 128;
        int parity = counter % 2;

        try {
            // The handler's boolean is ignored; only the wrapped listener decides whether the
            // event counts as handled.
            handler.handleInfo(this, mp, what, extra);
        } catch (Throwable t) {
            ErrorReporter.report(decodeXor("",
                    -16758459 - Color.rgb(0, 0, 0)).intern(),
                    decodeXor("",
                    46060 - android.os.Process.getGidForName("")).intern(), t, false);
        }

        if (getListener() != null) {
            boolean handled = getListener().onInfo(mp, what, extra);
            // The counters swap roles here: rotationCounter is derived from rotationIndex, the
            // reverse of the update made on entry.
            int next = rotationIndex + 7;
            rotationCounter = next % 128;
            int nextParity = next % 2;
            return handled;
        }
        int next = rotationCounter + 17;
        rotationIndex = next % 128;
        int nextParity = next % 2;
        return false;
    }

    public static int rotationCounter;
    public static int rotationIndex;
    public static long xorKey;

    static {
        rotationIndex = 1;
        xorKey = -3051848120857977345L;
    }
    /**
     * Character i becomes text[i] XOR (key * i) XOR xorKey, truncated to a char. At i = 0 the key
     * term is zero, so the first character depends only on its own value and xorKey. A null text
     * throws as soon as its length is read. The index and key sit in StringCipher3's static
     * fields, hence the lock.
     */
    public static String decodeXor(String encryptedText, int key) {
        char[] textChars = (encryptedText != null) ? encryptedText.toCharArray() : null;

        char[] decodedChars;
        synchronized (StringCipher3.lock) {
            StringCipher3.key = key;
            decodedChars = new char[textChars.length];
            StringCipher3.index = 0;

            while (StringCipher3.index < textChars.length) {
                int decoded = (int) (textChars[StringCipher3.index] ^ (StringCipher3.key * StringCipher3.index) ^ xorKey);
                decodedChars[StringCipher3.index] = (char) decoded;
                StringCipher3.index++;
            }
        }

        return new String(decodedChars);
    }

}
