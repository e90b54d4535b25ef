/*
 * Task queued by EventFlushListener that calls EventManager.flush on that listener's manager.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class FlushTask
  extends Task3
{
  public EventFlushListener owner;
  
  public FlushTask(EventFlushListener owner)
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
