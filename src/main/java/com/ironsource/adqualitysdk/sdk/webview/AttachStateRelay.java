/*
 * Forwards a view's attach and detach callbacks to two JsHandler objects. dispatchViewEvent runs
 * the chain with this relay and the view, then hands the results, with source and tracker, to the
 * chosen handler. It does this inline when sync is set, or otherwise through TaskExecutor as an
 * AttachStateDispatchTask. decryptString supplies the text that is logged when a dispatch fails.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.view.View;

import java.util.List;

final public class AttachStateRelay implements View.OnAttachStateChangeListener {
    // Counters driving the opaque branch checks
    public static int flowCounter = 1;
    public static int flowIndex = 0;
    // Key words of the string decoder
    public static char secondLeftKey = '\ucb95';
    public static char secondRightKey = '\ue1ed';
    public static char firstLeftKey = '\u9ee9';
    public static char firstRightKey = '\u3639';
    public JsHandler attachHandler;
    public List chain;
    public JsHandler detachHandler;
    public EventRelay relay;
    public boolean sync;
    public final EventSource source;
    public final AdEventTracker tracker;

    public AttachStateRelay(EventRelay aRelay, JsHandler aAttachHandler, JsHandler aDetachHandler, List aChain, boolean aSync, EventSource aSource, AdEventTracker aTracker) {
        this.relay = aRelay;
        this.attachHandler = aAttachHandler;
        this.detachHandler = aDetachHandler;
        this.chain = aChain;
        this.sync = aSync;
        this.source = aSource;
        this.tracker = aTracker;
    }

    // Decodes the given text in 16-round pairs and returns its first "padding" chars
    public static String decryptString(String html, int padding) {
        char[] data = html != null ? html.toCharArray() : null;
        // DecodeState.index is a shared static cursor, so the whole pass holds DecodeState.lock to
        // stop concurrent calls from moving it.
        synchronized (DecodeState.lock) {
            char[] code = new char[data.length];
            DecodeState.index = 0;
            char[] pair = new char[2];
            while (DecodeState.index < data.length) {
                pair[0] = data[DecodeState.index];
                pair[1] = data[DecodeState.index + 1];
                int sum = 58224;
                int delta = 40503;
                for (int i = 0; i < 16; i++) {
                    pair[1] = (char) (pair[1] - (((pair[0] + sum) ^ ((pair[0] << 4) + firstLeftKey)) ^ ((pair[0] >>> 5) + firstRightKey)));
                    pair[0] = (char) (pair[0] - (((pair[1] + sum) ^ ((pair[1] << 4) + secondLeftKey)) ^ ((pair[1] >>> 5) + secondRightKey)));
                    // sum falls by delta after each of the 16 rounds, so every round mixes in a
                    // different value. pair[1] is updated before pair[0] each time.
                    sum -= delta;
                }
                code[DecodeState.index] = pair[0];
                code[DecodeState.index + 1] = pair[1];
                DecodeState.index += 2;
            }
            return new String(code, 0, padding);
        }
    }

    @Override
    public void onViewAttachedToWindow(View aV) {
        int i = flowCounter + 97;
        flowIndex = i % 128;
        // Both branches pass aV to attachHandler through dispatchViewEvent; the counter arithmetic
        // sets flowIndex, not which handler runs.
        if (i % 2 != 0) {
            dispatchViewEvent(this.attachHandler, aV);
            int unused = 17 / 0;
        } else {
            dispatchViewEvent(this.attachHandler, aV);
        }
        int i2 = flowCounter + 109;
        flowIndex = i2 % 128;
        if (i2 % 2 != 0) {
            int unused = 49 / 0;
        }
    }

    @Override
    public void onViewDetachedFromWindow(View aV) {
        int i = flowCounter + 105;
        flowIndex = i % 128;
        if (i % 2 != 0) {
            dispatchViewEvent(this.detachHandler, aV);
            throw null;
        }
        dispatchViewEvent(this.detachHandler, aV);
        int i2 = flowIndex + 25;
        flowCounter = i2 % 128;
        int parity = i2 % 2;
    }

    public final void dispatchViewEvent(final JsHandler handler, final View aView) {
        int i = flowCounter + 67;
        flowIndex = i % 128;
        int parity = i % 2;
        try {
            // The chain runs here on the calling thread even when sync is false; only the handler
            // call is deferred.
            final List results = EventRelay.invoke(this.chain, new Object[]{this, aView});
            if (!this.sync) {
                // In this path a handler failure happens later, inside the task, outside the catch
                // below.
                TaskExecutor.execute(new AttachStateDispatchTask(this, handler, results));
                return;
            }
            int i2 = flowIndex + 9;
            flowCounter = i2 % 128;
            if (i2 % 2 == 0) {
                handler.handle(this.source, this.tracker, results);
                throw null;
            }
            handler.handle(this.source, this.tracker, results);
        } catch (Throwable t) {
            // Logs under the tracker's tag with the handler's name appended and the throwable
            // attached; nothing is rethrown.
            Logger2.error(this.tracker.getTag(), decryptString("", View.MeasureSpec.getSize(0) + 44).intern() + handler.getName(), t);
        }
    }
}
