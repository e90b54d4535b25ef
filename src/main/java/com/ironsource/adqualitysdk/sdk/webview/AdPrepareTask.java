/*
 * Builds a JsField for the placement and callback, then asks the dispatcher to prepare the ad with
 * it, passing along the request, IDs, callback and follow-up task.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.content.Context;

public final class AdPrepareTask extends Task3 {
    public String adId;
    public BaseBridge callback;
    public EventDispatcher adService;
    public String adUnitId;
    public Context context;
    public AdRequest adRequest;
    public String placementName;
    public Task3 task;

    public AdPrepareTask(EventDispatcher adService, Context context, String placementName, BaseBridge callback, String adUnitId, String adId, AdRequest adRequest, Task3 task) {
        super();
        this.adService = adService;
        this.context = context;
        this.placementName = placementName;
        this.callback = callback;
        this.adUnitId = adUnitId;
        this.adId = adId;
        this.adRequest = adRequest;
        this.task = task;
    }

    @Override
    public final void execute() {
        // The field must exist before prepareAd, which receives it; the flag passed after it is
        // always true on this path.
        JsField jsField = EventDispatcher.createJsField(this.adService, this.context, this.placementName, this.callback);
        EventDispatcher.prepareAd(this.adService, this.context, this.adUnitId, this.adId, this.adRequest, jsField, true, this.callback, this.task);
    }
}
