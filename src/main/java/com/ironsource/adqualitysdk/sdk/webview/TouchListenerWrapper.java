/*
 * Wraps a View touch listener. Each touch goes to the handler, whose boolean is dropped, and then
 * to the wrapped listener, whose answer is returned. The method returns false when there is no
 * wrapped listener, leaving the event unconsumed. Handler failures are reported with texts from
 * decodeMix, which updates two four-char states per output character and XORs the result with the
 * input and the static keys, all under StringCipher2.lock.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/*
  Passes touch events to a handler, then to the wrapped listener.
 */
public final class TouchListenerWrapper extends ListenerWrapper<View.OnTouchListener>
        implements View.OnTouchListener {

    public interface TouchHandler {
        boolean handleTouch(TouchListenerWrapper wrapper, View view, MotionEvent event);
    }

    public TouchHandler handler;

    public TouchListenerWrapper(View.OnTouchListener delegate, TouchHandler handler) {
        super(delegate);
        this.handler = handler;
    }

    @Override public final boolean onTouch(View v, MotionEvent event) {
        int counter = rotationBase + 33;
        rotationIndex = counter % 128;
        int parity = counter % 2;

        try {
            // The handler cannot consume the event, because its result is not used.
            handler.handleTouch(this, v, event);
        } catch (Throwable t) {
            ErrorReporter.report(decodeMix("\0\0\0\0", KeyEvent.normalizeMetaState(0),
                    "",
                    (char) TextUtils.indexOf("", "", 0, 0), "").intern(),
                    decodeMix("\0\0\0\0", Color.rgb(0, 0, 0) + 16777216,
                    "",
                    (char) (52760 - TextUtils.lastIndexOf("", '0', 0)), "").intern(), t, false);
        }

        if (getListener() != null) {
            // Returns directly, so the counter update below runs only on the path with no wrapped
            // listener.
            return getListener().onTouch(v, event);
        }
        // Here rotationBase is derived from rotationIndex, the opposite direction to the update
        // made on entry.
        int next = rotationIndex + 31;
        rotationBase = next % 128;
        int nextParity = next % 2;
        return false;
    }

    public static int rotationBase;
    public static long keyA;
    public static int keyB;
    public static int rotationIndex;
    public static char keyD;

    static {
        rotationBase = 1;
        keyD = (char) 0xfd6d;
    }
    /**
     * secondString and override3 supply four-char starting states, and base is the text. Each must
     * be non-null, and both states need at least four chars because slots 0 to 3 are used. Before
     * the loop, override is XORed into the first char of the override3 state and modifier is added
     * to the third char of the secondString state.
     */
    public static String decodeMix(String secondString, int modifier, String base, char override, String override3) {
        char[] key3Chars = (override3 != null) ? override3.toCharArray() : null;
        char[] key2Chars = (base != null) ? base.toCharArray() : null;
        char[] key1Chars = (secondString != null) ? secondString.toCharArray() : null;
        char[] cipherChars = key3Chars;

        synchronized (StringCipher2.lock) {
            char[] extraState = (char[]) cipherChars.clone();
            char[] baseState = (char[]) key1Chars.clone();

            extraState[0] ^= override;
            baseState[2] += (char) modifier;

            int length = key2Chars.length;
            char[] result = new char[length];
            StringCipher2.index = 0;

            while (StringCipher2.index < length) {
                // The three indices cycle over the four state slots; at step 5 they are 1, 3 and
                // 0.
                int idx = StringCipher2.index % 4;
                int idx2 = (StringCipher2.index + 2) % 4;
                int idx3 = (StringCipher2.index + 3) % 4;

                // The new value is (extraState[idx] * 0x7fce + baseState[idx2]) mod 0xffff. The
                // value kept in baseState[idx3] is the quotient by 0xffff computed from the old
                // extraState[idx3], so it must be computed before slot idx3 is overwritten.
                StringCipher2.temp = (char) ((extraState[idx] * 0x7fce + baseState[idx2]) % 0xffff);
                baseState[idx3] = (char) ((extraState[idx3] * 0x7fce + baseState[idx2]) / 0xffff);
                extraState[idx3] = StringCipher2.temp;

                // The output char is the input char XOR the freshly stored state value XOR the
                // three static keys. The long keyA makes the expression a long before the cast
                // back to char.
                result[StringCipher2.index] = (char) (key2Chars[StringCipher2.index]
                        ^ extraState[idx3]
                        ^ keyA
                        ^ keyB
                        ^ keyD);

                StringCipher2.index++;
            }

            return new String(result);
        }
    }

}
