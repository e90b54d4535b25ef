package com.ironsource.adqualitysdk.sdk.webview;

public final class EventManager$3$1
  extends Task3
{
  public EventManager$3 owner;
  
  public EventManager$3$1(EventManager$3 owner)
  {
    super();
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    EventManager.flush(this.owner.manager);
  }
}
