package com.ironsource.adqualitysdk.sdk.webview;

import org.json.JSONObject;

public class EventManager$3
  implements EventGenerator.Listener
{
  public final EventManager manager;
  
  public EventManager$3(EventManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public void onEventGenerated(JSONObject event)
  {
    EventManager.getRecorder(this.manager).record(event);
    EventManager.dispatchEvent(this.manager, event, new EventManager$3$1(this));
  }
}
