/*
 * When run, hands the stored JSON event to each listener in list order; an element that is not an
 * EventListener throws ClassCastException when it is reached.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.util.List;

import org.json.JSONObject;

public final class EventDispatch
  extends Task3
{
  public List listeners;
  public JSONObject event;
  
  public EventDispatch(List listeners, JSONObject event)
  {
    super();
    this.listeners = listeners;
    this.event = event;
  }
  
  @Override
  public final void run()
  {
    for (EventListener listener : (List<EventListener>) this.listeners) {
      listener.onEventReceived(this.event);
    }
  }
}
