/*
 * Forwards a view's layout changes to a JS handler. Each callback builds an argument list of this
 * relay, the view and the new then old bounds, followed by the chain's items. It then calls the
 * handler at once when sync is set, or queues a LayoutChangeDispatchTask otherwise. Any throwable
 * is caught and logged with a decodeString prefix and the handler's name.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.view.View;

import java.util.List;

final public class LayoutChangeRelay implements View.OnLayoutChangeListener {
    // Counters driving the opaque branch checks
    public static int flowCounter = 1;
    public static int flowIndex;
    // Decoder settings: which input to decode, the char offset and the lookup table
    public static boolean decodeBytes = true;
    public static int charOffset = 124;
    public static boolean decodeChars = true;
    public static char[] alphabet = {};
    public List chain;
    public final JsHandler handler;
    public EventRelay relay;
    public final EventSource source;
    public boolean sync;
    public final AdEventTracker tracker;

    public LayoutChangeRelay(EventRelay aRelay, List aChain, boolean aSync, JsHandler aHandler, EventSource aSource, AdEventTracker aTracker) {
        this.relay = aRelay;
        this.chain = aChain;
        this.sync = aSync;
        this.handler = aHandler;
        this.source = aSource;
        this.tracker = aTracker;
    }

    // Maps each input unit, read back to front, through the lookup table
    public static String decodeString(int textCode, int[] codes, String html, String cssClass) {
        char[] data;
        try {
            byte[] data2 = cssClass != null ? cssClass.getBytes("ISO-8859-1") : null;
            data = html != null ? html.toCharArray() : null;
            // The lock guards the shared CharDecoder index and length that all three loops count
            // with.
            synchronized (CharDecoder.lock) {
                char[] chars = alphabet;
                int text = charOffset;
                if (decodeBytes) {
                    char[] buffer = new char[CharDecoder.length = data2.length];
                    CharDecoder.index = 0;
                    while (CharDecoder.index < CharDecoder.length) {
                        // For a length of 3, slot 0 reads unit 2, slot 1 unit 1 and slot 2 unit 0,
                        // each looked up and reduced by charOffset.
                        buffer[CharDecoder.index] = (char) (chars[data2[(CharDecoder.length - 1) - CharDecoder.index] + textCode] - text);
                        CharDecoder.index++;
                    }
                    return new String(buffer);
                } else if (!decodeChars) {
                    char[] buffer2 = new char[CharDecoder.length = codes.length];
                    CharDecoder.index = 0;
                    while (CharDecoder.index < CharDecoder.length) {
                        buffer2[CharDecoder.index] = (char) (chars[codes[(CharDecoder.length - 1) - CharDecoder.index] - textCode] - text);
                        CharDecoder.index++;
                    }
                    return new String(buffer2);
                } else {
                    char[] buffer3 = new char[CharDecoder.length = data.length];
                    CharDecoder.index = 0;
                    while (CharDecoder.index < CharDecoder.length) {
                        int i = CharDecoder.index;
                        buffer3[i] = (char) (chars[data[(CharDecoder.length - 1) - CharDecoder.index] - textCode] - text);
                        CharDecoder.index++;
                    }
                    return new String(buffer3);
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Counters step modulo 128: with flowIndex 0, flowCounter becomes 33, and after a sync
        // call flowIndex becomes (33 + 109) % 128 = 14.
        int i = flowIndex + 33;
        flowCounter = i % 128;
        int parity = i % 2;
        try {
            final List results = EventRelay.invoke(this.chain, new Object[]{this, v, Integer.valueOf(left), Integer.valueOf(top), Integer.valueOf(right), Integer.valueOf(bottom), Integer.valueOf(oldLeft), Integer.valueOf(oldTop), Integer.valueOf(oldRight), Integer.valueOf(oldBottom)});
            if (this.sync) {
                this.handler.handle(this.source, this.tracker, results);
                int i2 = flowCounter + 109;
                flowIndex = i2 % 128;
                int parity2 = i2 % 2;
                return;
            }
            // The list is built before queueing, so the task reports this callback's bounds even
            // if layout changes again.
            TaskExecutor.execute(new LayoutChangeDispatchTask(this, results));
        } catch (Throwable t) {
            // View.MeasureSpec.getMode(0) is 0, so textCode is 127 here.
            Logger2.error(this.tracker.getTag(), decodeString(127 - View.MeasureSpec.getMode(0), null, null, "").intern() + this.handler.getName(), t);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
