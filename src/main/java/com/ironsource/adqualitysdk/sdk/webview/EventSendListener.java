/*
 * Records each generated event, then posts it to the URL the registry maps to the manager's key,
 * with a SendResponseCallback wrapping this listener. The array, list and callback fields are only
 * stored here; this class does not read them itself.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventSendListener
  implements EventGenerator.Listener
{
  public final EventManager manager;
  public final JSONArray array;
  public final List list;
  public final ServerCallback callback;
  
  public EventSendListener(EventManager manager, JSONArray array, List list, ServerCallback callback)
  {
    this.manager = manager;
    this.array = array;
    this.list = list;
    this.callback = callback;
  }
  
  @Override
  public void onEventGenerated(JSONObject event)
  {
    EventManager.getRecorder(this.manager).record(event);
    EventManager.getSender(this.manager).send(EventManager.getRegistry(this.manager).lookup(EventManager.getKey(this.manager)), event, new SendResponseCallback(this));
  }
}
