package com.ironsource.adqualitysdk.sdk.webview;

public final class EventManager$1$5$5
  extends Task3
{
  public KeyValueCache.CompletionCallback item;
  
  public EventManager$1$5$5(KeyValueCache.CompletionCallback item)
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
