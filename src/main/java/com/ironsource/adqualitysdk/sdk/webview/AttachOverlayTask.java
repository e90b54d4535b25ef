/*
 * Adds a full-size overlay layout to a target view group, then registers a layout-change listener
 * on that group. ViewWatcher.addOverlayView posts it to the main looper, so these view changes
 * happen on the UI thread.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public final class AttachOverlayTask extends Task3 {
    public RelativeLayout overlayLayout;
    public View.OnLayoutChangeListener layoutListener;
    public ViewGroup targetGroup;

    public AttachOverlayTask(ViewGroup targetGroup, RelativeLayout overlayLayout, View.OnLayoutChangeListener layoutListener) {
        this.targetGroup = targetGroup;
        this.overlayLayout = overlayLayout;
        this.layoutListener = layoutListener;
    }

    @Override
    public final void run() {
        targetGroup.addView(overlayLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Removing before adding leaves the listener registered once, even when the task runs
        // again for the same group.
        targetGroup.removeOnLayoutChangeListener(layoutListener);
        targetGroup.addOnLayoutChangeListener(layoutListener);
    }
}
