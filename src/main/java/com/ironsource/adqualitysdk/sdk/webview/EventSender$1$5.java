package com.ironsource.adqualitysdk.sdk.webview;

import java.util.List;

public final class EventSender$1$5 extends Task3
{

    public EventSender$1 this$1;
    public List val$outList;

    @Override
    public final void run()
    {
        this$1.val$itemsCallback.onItems(val$outList);
    }

    public EventSender$1$5(EventSender$1 outer, List list)
    {
        super();
        this$1 = outer;
        val$outList = list;
    }
}
