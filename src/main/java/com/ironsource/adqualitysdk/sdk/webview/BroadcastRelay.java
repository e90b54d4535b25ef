/*
 * Relays received broadcasts. For each intent it runs the chain with this receiver, the context
 * and the intent as arguments, then hands the results, with source and tracker, to the handler.
 * With sync set this happens inside onReceive. Otherwise a BroadcastDispatchTask is queued, and
 * both the chain and the handler run when it executes.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

final public class BroadcastRelay extends BroadcastReceiver {
    public final JsHandler handler;
    public final List chain;
    public EventRelay relay;
    public boolean sync;
    public final EventSource source;
    public final AdEventTracker tracker;

    public BroadcastRelay(EventRelay aRelay, boolean aSync, JsHandler aHandler, EventSource aSource, AdEventTracker aTracker, List aChain) {
        this.relay = aRelay;
        this.sync = aSync;
        this.handler = aHandler;
        this.source = aSource;
        this.tracker = aTracker;
        this.chain = aChain;
    }

    public static void dispatchIntent(BroadcastRelay receiver, JsHandler handler, EventSource source, AdEventTracker tracker, List chain, Context context, Intent intent) {
        handler.handle(source, tracker, EventRelay.invoke(chain, new Object[]{receiver, context, intent}));
    }

    @Override
    public void onReceive(final Context aContext, final Intent aIntent) {
        if (this.sync) {
            this.handler.handle(this.source, this.tracker, EventRelay.invoke(this.chain, new Object[]{this, aContext, aIntent}));
            return;
        }
        // Context and intent are captured now; the chain sees them only when the task runs.
        TaskExecutor.execute(new BroadcastDispatchTask(this, aContext, aIntent));
    }
}
