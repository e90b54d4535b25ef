/*
 * Task that fires one KeyValueCache completion callback; SendResponseCallback queues one per
 * pending completion on a 403 answer.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class PendingCompletionTask
  extends Task3
{
  public KeyValueCache.CompletionCallback item;
  
  public PendingCompletionTask(KeyValueCache.CompletionCallback item)
  {
    super();
    this.item = item;
  }
  
  @Override
  public final void run()
  {
    this.item.onComplete();
  }
}
