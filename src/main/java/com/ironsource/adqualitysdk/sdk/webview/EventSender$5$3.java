package com.ironsource.adqualitysdk.sdk.webview;

public final class EventSender$5$3 extends Task3
{

    public EventSender$5 this$1;
    public int val$resultCode;

    @Override
    public final void run()
    {
        this$1.val$callback.onResult(val$resultCode);
    }

    public EventSender$5$3(EventSender$5 outer, int i)
    {
        super();
        this$1 = outer;
        val$resultCode = i;
    }
}
