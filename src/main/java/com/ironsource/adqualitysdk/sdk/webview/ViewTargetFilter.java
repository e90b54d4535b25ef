/*
 * Decides whether a view passes the filter. It asks the handler to track the view, as a
 * one-element list, with the tracker and its current session, and returns whether the result
 * reports it as tracked.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.view.View;

import java.util.Collections;

public final class ViewTargetFilter implements ViewFilter {

    public AdEventTracker tracker;
    public JsHandler builder;

    public ViewTargetFilter(AdEventTracker tracker, JsHandler builder) {
        this.tracker = tracker;
        this.builder = builder;
    }

    @Override
    public final boolean accept(View view) {
        return builder.track(AdEventTracker.getSession(tracker), tracker, Collections.singletonList(view)).isTracked();
    }
}
