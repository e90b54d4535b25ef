/*
 * A Task3 that passes its activity to TouchChecker.check when run; any throw goes to Task3's
 * onError.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;

public final class TouchCheckTask extends Task3 {
    public TouchCheckTask(Activity activity) {
        this.activity = activity;
    }

    public Activity activity;

    @Override
    public final void runTask() throws Exception {
        TouchChecker.check(this.activity);
    }
}
