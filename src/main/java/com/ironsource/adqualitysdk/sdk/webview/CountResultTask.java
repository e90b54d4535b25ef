/*
 * When run, delivers the stored result code to the callback held by the outer FetchCountTask,
 * reading that callback at run time.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class CountResultTask extends Task3
{

    public FetchCountTask this$1;
    public int val$resultCode;

    @Override
    public final void run()
    {
        this$1.val$callback.onResult(val$resultCode);
    }

    public CountResultTask(FetchCountTask outer, int i)
    {
        super();
        this$1 = outer;
        val$resultCode = i;
    }
}
