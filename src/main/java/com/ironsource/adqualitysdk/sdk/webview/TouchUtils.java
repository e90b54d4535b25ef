/*
 * getViews returns a new empty list on each call; setTouchListener replaces the view's touch
 * listener with a TouchListenerWrapper around handler.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class TouchUtils {
    public static List<View> getViews() {
        return new ArrayList<>();
    }

    public static void setTouchListener(View view, TouchListenerWrapper.TouchHandler handler) {
        view.setOnTouchListener(new TouchListenerWrapper(null, handler));
    }
}
