package com.ironsource.adqualitysdk.sdk.webview;

import java.util.ArrayList;

public final class EventSender$1$2 extends Task3
{

    public EventSender$1 this$1;

    @Override
    public final void run()
    {
        this$1.val$itemsCallback.onItems(new ArrayList<>());
    }

    public EventSender$1$2(EventSender$1 outer)
    {
        super();
        this$1 = outer;
    }
}
