/*
 * Counts stored entries whose keys start with the sender's prefix, then queues a CountResultTask
 * carrying that count.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class FetchCountTask extends Task3 {
    public final EventSender outer;
    public final EventSender.ResultCallback val$callback;

    public FetchCountTask(EventSender outer, EventSender.ResultCallback callback) {
        this.outer = outer;
        this.val$callback = callback;
    }

    @Override
    public final void execute() {
        // Integer.MAX_VALUE lifts the cap, so every matching key is counted.
        int count = EventSender.getExecutor(outer).getMap(outer.prefix, Integer.MAX_VALUE).size();
        TaskExecutor.execute(new CountResultTask(this, count));
    }
}
