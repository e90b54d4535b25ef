/*
 * Deferred broadcast delivery. run passes the stored context and intent, plus the relay's handler,
 * source, tracker and chain, to BroadcastRelay.dispatchIntent, so the chain itself runs only when
 * the task runs.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.content.Context;
import android.content.Intent;

final public class BroadcastDispatchTask extends Task3 {
    public BroadcastRelay outer;
    public Context context;
    public Intent intent;

    public BroadcastDispatchTask(BroadcastRelay outer, Context context, Intent intent) {
        this.outer = outer;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        BroadcastRelay.dispatchIntent(this.outer, this.outer.handler, this.outer.source, this.outer.tracker, this.outer.chain, this.context, this.intent);
    }
}
