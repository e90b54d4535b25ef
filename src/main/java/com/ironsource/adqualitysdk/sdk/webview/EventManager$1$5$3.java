package com.ironsource.adqualitysdk.sdk.webview;

public final class EventManager$1$5$3
  extends Task3
{
  public EventManager$1$5 parent;
  public ServerCall val$response;
  public String val$message;
  
  public EventManager$1$5$3(EventManager$1$5 parent, ServerCall response, String message)
  {
    super();
    this.parent = parent;
    this.val$response = response;
    this.val$message = message;
  }
  
  @Override
  public final void run()
  {
    this.parent.owner.callback.onFailure(this.val$response, this.val$message);
  }
}
