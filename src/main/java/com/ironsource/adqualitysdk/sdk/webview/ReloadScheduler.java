/*
 * Result callback that schedules the next reload on EventManager's handler, replacing whatever was
 * queued there.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class ReloadScheduler
  implements EventSender.ResultCallback
{
  public final EventManager manager;
  public boolean forceRetry;
  
  public ReloadScheduler(EventManager manager, boolean forceRetry)
  {
    this.manager = manager;
    this.forceRetry = forceRetry;
  }
  
  @Override
  public final void onResult(int result)
  {
    // Clears every pending callback and message on that handler, so at most one ReloadTask from
    // here stays queued.
    EventManager.getHandler(this.manager).removeCallbacksAndMessages(null);
    // The delay is 0 when the manager says to retry or forceRetry is set; otherwise it is the
    // manager's retry delay.
    EventManager.getHandler(this.manager).postDelayed(new ReloadTask(this), !EventManager.shouldRetry(this.manager, result) && !forceRetry ? EventManager.getRetryDelay(this.manager) : 0L);
  }
}
