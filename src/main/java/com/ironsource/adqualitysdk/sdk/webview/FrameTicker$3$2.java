package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;

public final class FrameTicker$3$2 extends ActivityCallbacksAdapter {
    public FrameTicker$3$2(FrameTicker$3 anonymousClass3) {
        outer = anonymousClass3;
    }

    public final FrameTicker$3 outer;

    @Override
    public final void onActivityResumed(Activity activity) {
        TaskExecutor.execute(new FrameTicker$3$2$1(this));
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        TaskExecutor.execute(new FrameTicker$3$2$5(this));
    }
}
