/*
 * Task that answers the outer LoadItemsTask's items callback with a new empty list, so the caller
 * still receives a result.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.util.ArrayList;

public final class NoItemsTask extends Task3
{

    public LoadItemsTask this$1;

    @Override
    public final void run()
    {
        this$1.val$itemsCallback.onItems(new ArrayList<>());
    }

    public NoItemsTask(LoadItemsTask outer)
    {
        super();
        this$1 = outer;
    }
}
