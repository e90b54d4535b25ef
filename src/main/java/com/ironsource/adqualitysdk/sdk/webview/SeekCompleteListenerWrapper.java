/*
 * Wraps a MediaPlayer seek-complete listener, sending each event to the handler and then to the
 * wrapped listener if one is present. A throw from the handler is caught and reported. The report
 * texts come from decodeRotate, which shifts each key char, rotates the result left and can
 * reverse it. All of this runs under CipherHelper.lock because the loop state lives in
 * CipherHelper's static fields.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

/*
  Passes seek-complete events to a handler, then to the wrapped listener.
 */
public final class SeekCompleteListenerWrapper extends ListenerWrapper<MediaPlayer.OnSeekCompleteListener>
        implements MediaPlayer.OnSeekCompleteListener {

    public interface SeekHandler {
        void handleSeekComplete(SeekCompleteListenerWrapper wrapper, MediaPlayer mp);
    }

    public SeekHandler handler;

    public SeekCompleteListenerWrapper(MediaPlayer.OnSeekCompleteListener delegate, SeekHandler handler) {
        super(delegate);
        this.handler = handler;
    }

    @Override public final void onSeekComplete(MediaPlayer mp) {
        // With rotationBase at 1, the counter is 116, so rotationIndex becomes 116 and odd is
        // false, which takes the direct handler call.
        int counter = rotationBase + 115;
        rotationIndex = counter % 128;
        boolean odd = counter % 2 != 0;

        try {
            if (odd) {
                handler.handleSeekComplete(this, mp);
                throw null;
            }
            handler.handleSeekComplete(this, mp);
        } catch (Throwable t) {
            // The arguments to decodeRotate are reverse, rotationSteps, key, length and start, in
            // that order. Each numeric expression uses a platform call with fixed inputs and so is
            // a constant; for example, MeasureSpec.getMode(0) is 0, giving a rotation of 20.
            ErrorReporter.report(decodeRotate(false, View.MeasureSpec.getMode(0) + 20,
                    "",
                    (ViewConfiguration.getJumpTapTimeout() >> 16) + 31,
                    193 - (ViewConfiguration.getKeyRepeatDelay() >> 16)).intern(),
                    decodeRotate(false, TextUtils.indexOf("", '0', 0) + 19,
                    "",
                    (KeyEvent.getMaxKeyCode() >> 16) + 35, 188 - ExpandableListView.getPackedPositionGroup(0L)).intern(),
                    t, false);
        }

        if (getListener() != null) {
            // With rotationBase at 1, next is 14, which is even, so the first branch makes the
            // call to the wrapped listener.
            int next = rotationBase + 13;
            rotationIndex = next % 128;
            if (next % 2 == 0) {
                getListener().onSeekComplete(mp);
            } else {
                getListener().onSeekComplete(mp);
                // Throws ArithmeticException
                int trap = 90 / 0;
            }
        }
    }

    public static int rotationIndex;
    public static int rotationBase;
    public static int charOffset;

    static {
        rotationBase = 1;
        charOffset = 91;
    }

    /**
     * Each output char is keyChars[i] plus startIndex minus charOffset, kept as a char so the
     * result wraps modulo 65536. encodedLength drives the loop, so rawKey must be non-null and
     * hold at least that many chars. rotationSteps must not exceed encodedLength, or arraycopy
     * gets a negative length.
     */
    public static String decodeRotate(boolean reverse, int rotationSteps, String rawKey, int encodedLength, int startIndex) {

        char[] keyChars = (rawKey != null) ? rawKey.toCharArray() : null;
        char[] transformed;

        synchronized (CipherHelper.lock) {
            transformed = new char[encodedLength];
            CipherHelper.index = 0;

            // Apply char shift
            while (CipherHelper.index < encodedLength) {
                // Example: a key char of 100 with startIndex 193 and charOffset 91 gives 202.
                CipherHelper.temp = keyChars[CipherHelper.index];
                transformed[CipherHelper.index] = (char) (CipherHelper.temp + startIndex);
                transformed[CipherHelper.index] -= charOffset;
                CipherHelper.index++;
            }

            // Rotate left by rotationSteps
            if (rotationSteps > 0) {
                // Example: for ABCDE with rotationSteps 2, the first copy puts AB at positions 3
                // and 4, and the second copy puts CDE at positions 0 to 2, giving CDEAB.
                CipherHelper.shift = rotationSteps;
                char[] temp = new char[encodedLength];
                System.arraycopy(transformed, 0, temp, 0, encodedLength);

                // Move the first 'shift' chars to the end
                System.arraycopy(temp, 0, transformed, encodedLength - CipherHelper.shift, CipherHelper.shift);
                // Move the remaining chars to the front
                System.arraycopy(temp, CipherHelper.shift, transformed, 0, encodedLength - CipherHelper.shift);
            }

            // Reverse the string
            if (reverse) {
                // Reversal runs after rotation, and the order matters: ABCDE rotated by 2 and then
                // reversed is BAEDC.
                char[] reversed = new char[encodedLength];
                CipherHelper.index = 0;
                while (CipherHelper.index < encodedLength) {
                    reversed[CipherHelper.index] = transformed[(encodedLength - 1) - CipherHelper.index];
                    CipherHelper.index++;
                }
                transformed = reversed;
            }

            return new String(transformed);
        }
    }

}
