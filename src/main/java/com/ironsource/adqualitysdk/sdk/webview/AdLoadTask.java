/*
 * Loads an ad for one network when ConfigManager says that network is enabled under the
 * dispatcher's ad configuration, with AdTimeoutCheckTask as the follow-up. Otherwise it stores a
 * default entry for the network and, after the configured retry delay, loads from the fallback
 * list instead.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

public final class AdLoadTask extends Task3 {
    public String adId;
    public String adUnitId;
    public final Context context;
    public final EventDispatcher dispatcher;
    public final List fallbackList;
    public List placementList;
    public final Runnable onDone;

    public AdLoadTask(EventDispatcher dispatcher, String adId, Context context, String adUnitId, List placementList, List fallbackList, Runnable onDone) {
        super();
        this.dispatcher = dispatcher;
        this.adId = adId;
        this.context = context;
        this.adUnitId = adUnitId;
        this.placementList = placementList;
        this.fallbackList = fallbackList;
        this.onDone = onDone;
    }

    @Override
    public final void execute() {
        if (ConfigManager.getInstance().isNetworkEnabled(this.adId, EventDispatcher.getAdConfig(this.dispatcher))) {
            EventDispatcher.loadWithRetry(this.dispatcher, this.context, this.adUnitId, this.adId, this.placementList, new AdTimeoutCheckTask(this));
        } else {
            // A filled-in default entry is stored under adId, so readers of the data store find an
            // entry even though no load ran.
            JSONObject fallback = new JSONObject();
            EventDispatcher.fillDefaults(this.dispatcher, this.adId, fallback);
            EventDispatcher.getDataStore(this.dispatcher).put(this.adId, fallback);
            TaskRunner.postDelayed(new AdRetryFallbackTask(this), ConfigManager.getInstance().getRetryDelay());
        }
    }
}
