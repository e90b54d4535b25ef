/*
 * Delivers the non-empty list of items loaded by a LoadItemsTask to that task's items callback.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.util.List;

public final class ItemsResultTask extends Task3
{

    public LoadItemsTask this$1;
    public List val$outList;

    @Override
    public final void run()
    {
        this$1.val$itemsCallback.onItems(val$outList);
    }

    public ItemsResultTask(LoadItemsTask outer, List list)
    {
        super();
        this$1 = outer;
        val$outList = list;
    }
}
