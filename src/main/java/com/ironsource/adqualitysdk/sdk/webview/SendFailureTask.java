/*
 * Task that forwards a transport failure to the owning EventSendListener's callback, passing the
 * original ServerCall and message unchanged.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class SendFailureTask
  extends Task3
{
  public SendResponseCallback parent;
  public ServerCall val$response;
  public String val$message;
  
  public SendFailureTask(SendResponseCallback parent, ServerCall response, String message)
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
