package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;

public final class ActivityHolder$Listener$1 extends Task3 {
    public ActivityHolder$Listener$1(Activity activity) {
        this.activity = activity;
    }

    public Activity activity;

    @Override
    public final void runTask() throws Exception {
        TouchChecker.check(this.activity);
    }
}
