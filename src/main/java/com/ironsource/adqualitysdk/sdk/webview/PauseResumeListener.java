/*
 * Activity lifecycle adapter that ties the frame loop to the activity's state. Each resume queues
 * a ResumeFrameLoopTask on TaskExecutor, and each pause queues a PauseFrameLoopTask.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;

public final class PauseResumeListener extends ActivityCallbacksAdapter {
    public PauseResumeListener(RegisterActivityListenerTask anonymousClass3) {
        outer = anonymousClass3;
    }

    /**
     * Chain back to the FrameTicker: outer.outer is the ticker that both queued tasks act on.
     */
    public final RegisterActivityListenerTask outer;

    @Override
    public final void onActivityResumed(Activity activity) {
        TaskExecutor.execute(new ResumeFrameLoopTask(this));
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        TaskExecutor.execute(new PauseFrameLoopTask(this));
    }
}
