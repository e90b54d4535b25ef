package com.ironsource.adqualitysdk.sdk.webview;

public final class EventSender$5 extends Task3 {
    public final EventSender outer;
    public final EventSender.ResultCallback val$callback;

    public EventSender$5(EventSender outer, EventSender.ResultCallback callback) {
        this.outer = outer;
        this.val$callback = callback;
    }

    @Override
    public final void execute() {
        int count = EventSender.getExecutor(outer).getMap(outer.prefix, Integer.MAX_VALUE).size();
        TaskExecutor.execute(new EventSender$5$3(this, count));
    }
}
