/*
 * A layout that passes each touch event it intercepts to its owning ViewWatcher, then keeps the
 * default intercept decision, so event routing stays unchanged.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public final class TouchInterceptLayout extends RelativeLayout {
    /**
     * Every overlay gets this id, so attachOverlayIfNeeded can find one already in a group.
     */
    public static final int TOUCH_INTERCEPT_ID = 160766228;
    public ViewWatcher owner;

    public TouchInterceptLayout(ViewWatcher owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        ViewWatcher.dispatchTouch(owner, event);
        return super.onInterceptTouchEvent(event);
    }
}
