package com.ironsource.adqualitysdk.sdk.webview;

import android.content.Context;
import android.content.Intent;

final public class EventRelay$7$2 extends Task3 {
    public EventRelay$7 outer;
    public Context context;
    public Intent intent;

    public EventRelay$7$2(EventRelay$7 outer, Context context, Intent intent) {
        this.outer = outer;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        EventRelay$7.dispatchIntent(this.outer, this.outer.handler, this.outer.source, this.outer.tracker, this.outer.chain, this.context, this.intent);
    }
}
