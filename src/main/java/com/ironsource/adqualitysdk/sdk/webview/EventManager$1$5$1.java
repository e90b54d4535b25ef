package com.ironsource.adqualitysdk.sdk.webview;

import java.io.UnsupportedEncodingException;

public final class EventManager$1$5$1
  extends Task3
{
  public EventManager$1$5 parent;
  public ServerCall val$response;
  
  public EventManager$1$5$1(EventManager$1$5 parent, ServerCall response)
  {
    super();
    this.parent = parent;
    this.val$response = response;
  }
  
  @Override
  public final void runTask()
    throws UnsupportedEncodingException
  {
    this.parent.owner.callback.onResponse(this.val$response);
  }
}
