/*
 * Records each generated event through the manager's recorder, then hands it to the manager for
 * dispatch with a FlushTask to run afterwards.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import org.json.JSONObject;

public class EventFlushListener
  implements EventGenerator.Listener
{
  public final EventManager manager;
  
  public EventFlushListener(EventManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public void onEventGenerated(JSONObject event)
  {
    EventManager.getRecorder(this.manager).record(event);
    EventManager.dispatchEvent(this.manager, event, new FlushTask(this));
  }
}
