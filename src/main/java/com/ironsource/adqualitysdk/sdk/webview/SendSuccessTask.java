/*
 * Task that passes a successful ServerCall to the owning EventSendListener's callback through
 * onResponse, which may throw UnsupportedEncodingException.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.io.UnsupportedEncodingException;

public final class SendSuccessTask
  extends Task3
{
  public SendResponseCallback parent;
  public ServerCall val$response;
  
  public SendSuccessTask(SendResponseCallback parent, ServerCall response)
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
